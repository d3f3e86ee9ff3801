import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The first page of the profile wizard: the surface ProfileCalculator computes from (its mode and the elevation,
 * depth or layer that goes with it), over the calculator's layer tables (elevations, then velocities).
 */
public class RunAction extends ProfileWizardPage {

	protected final JComboBox<SurfaceMode> modeCombo = new JComboBox<SurfaceMode>(SurfaceMode.values());
	protected final JTextField valueField = new JTextField();

	public RunAction(ProfileCalculator calculator) {
		super(calculator);
		addComponent(modeCombo, 0);
		addComponent(valueField, 0);
		addComponent(new JScrollPane(new JTable(new DataTableModel(calculator.elevationTable))), 10);
		addComponent(new JScrollPane(new JTable(new DataTableModel(calculator.depthTable))), 10);
	}

	@Override
	public void reset() {
		modeCombo.setSelectedItem(calculator.mode);
		double value = calculator.mode == SurfaceMode.FixedDepth ? calculator.fixedDepth
				: calculator.mode == SurfaceMode.LayerSurface ? calculator.layerIndex : calculator.fixedElevation;
		valueField.setText(Double.toString(value));
	}

	@Override
	public boolean isInputValid() {
		return modeCombo.getSelectedItem() != null;
	}

	@Override
	public void apply() {
		calculator.mode = (SurfaceMode) modeCombo.getSelectedItem();
		if (calculator.mode == SurfaceMode.FixedDepth) calculator.fixedDepth = FieldParser.parseDouble(valueField, 0, -1e6, 1e6);
		else if (calculator.mode == SurfaceMode.LayerSurface) calculator.layerIndex = FieldParser.parseInt(valueField, 0, 0, 19);
		else calculator.fixedElevation = FieldParser.parseDouble(valueField, 0, -1e6, 1e6);
	}
}
