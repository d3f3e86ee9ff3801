/*
 * Lets the user pick one of the project's names and type a replacement for it. The combo is filled
 * from project.getNames(), and the OK and Cancel buttons both report to actionPerformed. Because
 * the dialog is application modal, display() blocks until dispose() runs. Afterwards the caller
 * reads getResult(), getOldName() and getNewName().
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/** A modal dialog that gives one of a project's computed series (Project2.getNames) a new name. */
public class RenameDialog extends JDialog implements ActionListener {

	protected final JComboBox<String> nameCombo = new JComboBox<String>();
	protected final JTextField nameField = new JTextField(16);
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	/**
	 * Stays false unless OK passes both checks, so Cancel or closing the window reports no rename.
	 */
	protected boolean result;

	public RenameDialog(Project2 project) {
		setTitle(project.getName());
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		for (String name : project.getNames()) nameCombo.addItem(name);
		getContentPane().add(nameCombo, BorderLayout.NORTH);
		getContentPane().add(nameField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Returns only after actionPerformed has disposed the dialog.
	 */
	public void display() {
		setVisible(true);
	}

	public boolean getResult() {
		return result;
	}

	public String getOldName() {
		return (String) nameCombo.getSelectedItem();
	}

	public String getNewName() {
		return nameField.getText();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// If nothing is selected or the new name fails CsvParser.isValidName, the dialog stays
			// open and result is unchanged.
			if (getOldName() == null || !CsvParser.isValidName(getNewName(), true, false)) return;
			result = true;
		}
		dispose();
	}
}
