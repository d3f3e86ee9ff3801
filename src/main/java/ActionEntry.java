import javax.swing.JComponent;

/** One page of a StepWizard: its panel, its title and its description. */
public class ActionEntry {

	public final JComponent component;
	public final String title;
	public final String description;

	public ActionEntry(JComponent component, String title, String description) {
		this.component = component;
		this.title = title;
		this.description = description;
	}
}
