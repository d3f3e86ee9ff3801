import java.util.Date;

import javax.swing.JOptionPane;

/** Asks the user to confirm deleting a job, shown by its title, creation time and uuid. */
public class DeleteConfirmation {
	protected final String title;
	protected final Date created;
	protected final String uuid;
	protected boolean confirmed;

	public DeleteConfirmation(String title, Date created, String uuid) {
		this.title = title;
		this.created = created;
		this.uuid = uuid;
	}

	public void prompt() {
		String message = title + "\n" + created + "\n" + uuid;
		confirmed = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
