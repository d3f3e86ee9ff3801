import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A dialog that shows what the program tells about a thing (its text) under a title; it opens when made. */
public class AboutDialog extends JDialog {

	public AboutDialog(Frame owner, String title, Object info, boolean modal) {
		super(owner, title, modal);
		JTextArea text = new JTextArea(String.valueOf(info), 12, 40);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
