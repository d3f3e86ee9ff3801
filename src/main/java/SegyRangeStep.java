/*
 * Edits project.timeStart and project.timeEnd through two text fields. reset() copies the project
 * values in, isInputValid() parses both with the bounds 0 to Double.MAX_VALUE, and apply() writes
 * the parsed values back.
 */
import javax.swing.JTextField;

/** Wizard page setting the range of the import: its start and end, within the traces' time. */
public class SegyRangeStep extends FormPanel implements WizardPage {

	protected final Project project;
	protected final JTextField startField = new JTextField();
	protected final JTextField endField = new JTextField();

	public SegyRangeStep(String key, Project project) {
		super(Orientation.Vertical, 3, key);
		this.project = project;
		addComponent(startField, 0);
		addComponent(endField, 0);
		addFiller(10);
	}

	@Override
	public void reset() {
		startField.setText(Double.toString(project.timeStart));
		endField.setText(Double.toString(project.timeEnd));
	}

	@Override
	public Notifier getNotifier() {
		// This page has no notifier of its own.
		return null;
	}

	@Override
	public boolean isInputValid() {
		// The start must be strictly below the end, so a start of 0 with an end of 0 blocks the
		// wizard.
		return FieldParser.parseDouble(startField, project.timeStart, 0, Double.MAX_VALUE)
				< FieldParser.parseDouble(endField, project.timeEnd, 0, Double.MAX_VALUE);
	}

	@Override
	public void apply() {
		project.timeStart = FieldParser.parseDouble(startField, project.timeStart, 0, Double.MAX_VALUE);
		project.timeEnd = FieldParser.parseDouble(endField, project.timeEnd, 0, Double.MAX_VALUE);
	}

	@Override
	public void refresh() {
	}
}
