import javax.swing.JDialog;

/** The dialog ProjectDialog offers after the project's settings were changed: an empty dialog that shows itself. */
public class FollowupDialog extends JDialog {
	public FollowupDialog() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
