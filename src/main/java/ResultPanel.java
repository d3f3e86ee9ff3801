import javax.swing.JButton;
import javax.swing.JLabel;

/** The result part of a list tab of DebugTabs: the result table and its view, a status line and a Refresh button. */
public class ResultPanel {
	public TableScrollPanel selector = new TableScrollPanel();
	public DataTable table;
	public JLabel statusLabel = new JLabel();
	public JButton refreshButton = new JButton();
	public String prefix;
	public String key;
	protected DebugTabs owner;

	public ResultPanel(DebugTabs owner) {
		this.owner = owner;
	}
}
