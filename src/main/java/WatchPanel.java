import javax.swing.JPanel;

/** A tab of the debug pane (DebugTabs) that the commit only names: a plain panel holding the pane's settings. */
public class WatchPanel extends JPanel {
	protected DebugState settings;

	public WatchPanel(DebugState settings) {
		this.settings = settings;
	}
}
