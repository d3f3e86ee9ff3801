import javax.swing.JPanel;

/** A tab of the debug pane (DebugTabs) that the commit only names: a plain panel holding the pane's settings. */
public class WatchPanel extends JPanel {
	protected Config5 settings;

	public WatchPanel(Config5 settings) {
		this.settings = settings;
	}
}
