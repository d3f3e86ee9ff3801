/*
 * Wizard page that edits the calculator's spacing and anisotropy mode. reset() copies both values
 * into the controls, isInputValid() checks the spacing, and apply() writes the controls back into
 * the calculator.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** The third page of the profile wizard: the spacing ProfileCalculator divides by, and how it treats anisotropy. */
public class CopyAction extends ProfileWizardPage {

	protected final JTextField spacingField = new JTextField();
	protected final JComboBox<AnisotropyMode> anisotropyCombo = new JComboBox<AnisotropyMode>(AnisotropyMode.values());

	public CopyAction(ProfileCalculator calculator) {
		super(calculator);
		addComponent(spacingField, 0);
		addComponent(anisotropyCombo, 0);
		addFiller(10);
	}

	@Override
	public void reset() {
		spacingField.setText(Double.toString(calculator.spacing));
		anisotropyCombo.setSelectedItem(calculator.anisotropy);
	}

	@Override
	public boolean isInputValid() {
		// The check passes only when the parsed value is above 0, so a zero spacing, which the
		// calculator divides by, is refused.
		return FieldParser.parseDouble(spacingField, 0, 0, 1e9) > 0;
	}

	@Override
	public void apply() {
		// Unlike the check above, this passes the current spacing and a lower bound of 1e-6.
		calculator.spacing = FieldParser.parseDouble(spacingField, calculator.spacing, 1e-6, 1e9);
		calculator.anisotropy = (AnisotropyMode) anisotropyCombo.getSelectedItem();
	}
}
