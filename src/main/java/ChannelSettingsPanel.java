/*
 * A wizard page that shows the project's two scale factors, bucket count and split-by-sign flag,
 * and writes edited values back. reset copies the project's values into the fields and apply
 * parses the fields into the project, so reset must run first or apply stores empty text.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** Wizard page setting how the channels are read: their two scale factors, the split by sign and the bucket count. */
public class ChannelSettingsPanel extends FormPanel implements WizardPage {

	protected final Project project;
	protected final JTextField scaleAField = new JTextField();
	protected final JTextField scaleBField = new JTextField();
	protected final JTextField bucketsField = new JTextField();
	protected final JCheckBox splitBox = new JCheckBox();

	public ChannelSettingsPanel(Project project) {
		super(Orientation.Vertical, 3, null);
		this.project = project;
		addComponent(scaleAField, 0);
		addComponent(scaleBField, 0);
		addComponent(bucketsField, 0);
		addComponent(splitBox, 0);
		addFiller(10);
	}

	@Override
	public void reset() {
		scaleAField.setText(Double.toString(project.scaleA));
		scaleBField.setText(Double.toString(project.scaleB));
		bucketsField.setText(Integer.toString(project.buckets));
		splitBox.setSelected(project.splitBySign);
	}

	@Override
	public Notifier getNotifier() {
		// The page offers no notifier, so nothing is told when its fields change.
		return null;
	}

	@Override
	public boolean isInputValid() {
		// Accepts the page whatever the fields hold; the values are checked only while apply
		// parses them.
		return true;
	}

	@Override
	public void apply() {
		// FieldParser is given 1 and the range -1e9 to 1e9 for each scale, and 100 and 1 to 100000
		// for the bucket count.
		project.scaleA = FieldParser.parseDouble(scaleAField, 1, -1e9, 1e9);
		project.scaleB = FieldParser.parseDouble(scaleBField, 1, -1e9, 1e9);
		project.buckets = FieldParser.parseInt(bucketsField, 100, 1, 100000);
		project.splitBySign = splitBox.isSelected();
	}

	@Override
	public void refresh() {
	}
}
