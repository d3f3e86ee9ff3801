import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/** A modal dialog of two components over OK and Cancel (PointPicker, RenameDialog): OK closes it once accept() takes the input. */
public abstract class OkCancelDialog extends JDialog implements ActionListener {

	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	protected boolean result;

	protected void layOut(String title, Component top, Component center) {
		setTitle(title);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	public void display() {
		setVisible(true);
	}

	public boolean getResult() {
		return result;
	}

	/** Takes the input on OK and sets result; false keeps the dialog open. */
	protected abstract boolean accept();

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton && !accept()) return;
		dispose();
	}
}
