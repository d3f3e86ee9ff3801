import javax.swing.JComboBox;
import javax.swing.JTextField;

/** The last page of the profile wizard: how ProfileCalculator aligns its result, and the column it ties it to. */
public class PrintAction extends ProfileWizardPage {

	protected final JComboBox<AlignmentMode> modeCombo = new JComboBox<AlignmentMode>(AlignmentMode.values());
	protected final JTextField tieField = new JTextField();

	public PrintAction(ProfileCalculator calculator) {
		super(calculator);
		addComponent(modeCombo, 0);
		addComponent(tieField, 0);
		addFiller(10);
	}

	@Override
	public void reset() {
		modeCombo.setSelectedItem(calculator.offsetMode);
		tieField.setText(calculator.tieLayerName);
	}

	@Override
	public boolean isInputValid() {
		return modeCombo.getSelectedItem() != AlignmentMode.TieToAnother || !tieField.getText().isEmpty();
	}

	@Override
	public void apply() {
		calculator.offsetMode = (AlignmentMode) modeCombo.getSelectedItem();
		calculator.tieLayerName = tieField.getText();
	}
}
