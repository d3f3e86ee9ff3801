import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;

/** A small dialog that shows a message while the program is busy; it opens when made. */
public class StatusDialog extends JDialog {

	public StatusDialog(Frame owner, String message) {
		super(owner);
		getContentPane().add(new JLabel(message));
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
