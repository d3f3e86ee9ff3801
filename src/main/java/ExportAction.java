/*
 * Lets the user pick ProfileCalculator's base mode and one value for it: reset() copies the
 * calculator's current mode and value into the widgets, and apply() writes them back.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** The second page of the profile wizard: the base (datum) of ProfileCalculator's profile, a fixed elevation or a depth. */
public class ExportAction extends ProfileWizardPage {

	protected final JComboBox<BaseMode> modeCombo = new JComboBox<BaseMode>(BaseMode.values());
	protected final JTextField valueField = new JTextField();

	public ExportAction(ProfileCalculator calculator) {
		super(calculator);
		addComponent(modeCombo, 0);
		addComponent(valueField, 0);
		addFiller(10);
	}

	@Override
	public void reset() {
		modeCombo.setSelectedItem(calculator.baseMode);
		// The single field shows baseDepth under FixedDepth and baseElevation under any other
		// mode.
		valueField.setText(Double.toString(calculator.baseMode == BaseMode.FixedDepth ? calculator.baseDepth : calculator.baseElevation));
	}

	@Override
	public boolean isInputValid() {
		return modeCombo.getSelectedItem() != null;
	}

	@Override
	public void apply() {
		calculator.baseMode = (BaseMode) modeCombo.getSelectedItem();
		// The typed value goes to whichever value matches the mode chosen now, with fallback 0 and
		// held within ±1e6; typing 2e6 under FixedDepth stores 1e6, and the field then shows
		// 1000000.0.
		if (calculator.baseMode == BaseMode.FixedDepth) calculator.baseDepth = FieldParser.parseDouble(valueField, 0, -1e6, 1e6);
		else calculator.baseElevation = FieldParser.parseDouble(valueField, 0, -1e6, 1e6);
	}
}
