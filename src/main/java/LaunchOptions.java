import javax.swing.JOptionPane;

/**
 * The start dialog: shows one choice per StartAction and blocks until the user picks one; closing it is Cancel.
 */
public class LaunchOptions {

	/** Guard flags read by the start-up loops; they stay false. */
	public static boolean flag = false;
	public static boolean active = false;

	/** 1 for an administrator, 2 otherwise. */
	public final int mode;

	public StartAction action = StartAction.Cancel;

	public LaunchOptions(String title, int mode) {
		this.mode = mode;
		final StartAction[] choices = StartAction.values();
		final int index = JOptionPane.showOptionDialog(null, null, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, choices, StartAction.OpenProject);
		if (index >= 0) {
			action = choices[index];
		}
	}
}
