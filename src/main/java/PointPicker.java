import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog that takes a new value of a series (DataSeries) at the project's selected point: it shows the point
 * (the series' SampleInfo) and its value, then on OK a StepWizard with the settings' PresetSelectorPanel page (a
 * preset for each layer of the project); getSettings gives the settings the value is set with.
 */
public class PointPicker extends OkCancelDialog {

	protected final DataSeries series;
	protected final Selection point = new Selection();
	protected final JTextField valueField = new JTextField(12);
	protected double value;

	public PointPicker(DataSeries series, Project2 project) throws Exception {
		this.series = series;
		point.primary = project.getSelection().primary;
		point.index = project.getSelection().index;
		point.presetCount = project.getLayerCount();
		if (point.index >= 0)
			valueField.setText(Double.toString(point.primary ? series.getDoubleValue(point.index) : series.getSecondaryValue(point.index)));
		layOut(series.toString(), new JLabel(String.valueOf(series.getHelper())), valueField);
	}

	public double getValue() {
		return value;
	}

	public Selection getSettings() {
		return point;
	}

	@Override
	protected boolean accept() {
		if (point.index < 0) return false;
		value = FieldParser.parseDouble(valueField, value, -1e20, 1e20);
		StepWizard wizard = new StepWizard(new java.util.ArrayList<ActionEntry>(java.util.List.of(
				new ActionEntry(new PresetSelectorPanel(point), getTitle(), null))), getTitle(), 400, 200);
		wizard.run();
		result = wizard.completed;
		return true;
	}
}
