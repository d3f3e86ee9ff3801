/*
 * Builds a modal dialog that shows one labelled text field per title string in a grid above an
 * OK/Cancel button row, and records whether the user confirmed. Callers construct it, can seed
 * fields with setFieldText, and then call showDialog. Because the dialog is modal, showDialog
 * blocks until it closes; callers then check confirmed and read values by index with getFieldText,
 * readDouble or readInt. Field indexes follow the order of the title strings given to the
 * constructor. Errors are logged through ErrorLog: the field accessors also rethrow them, while
 * construction, showing and button handling swallow them.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/***
 * Receive input from any number of input fields.
 */
@SuppressWarnings("serial")
public class MultiInputDialog extends JDialog implements
		ActionListener {
	/**
	 * Button captions and the constraint arguments for adding panels to the content pane, filled
	 * once by the static initializer before any instance exists.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded texts.
	static {
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		// Each character is XORed with one of five keys picked by its position modulo 5, so the
		// key sequence repeats every five characters; each result is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 63;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	protected FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
	protected GridPanel fieldPanel = new GridPanel(3, null);
	protected JButton okButton = new JButton(strings[0]);
	protected JButton cancelButton = new JButton(strings[2]);
	protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
	protected ArrayList<JTextField> textFields = new ArrayList<JTextField>();
	/**
	 * Only the OK handler sets this to true, and each showDialog call first resets it, so Cancel
	 * or closing the window leaves it false.
	 */
	public boolean confirmed = false;

	/***
	 * Constructor.
	 */
	public MultiInputDialog(Frame frame, String dialogName,
			String... titleLabels) {

		// The true flag makes the dialog modal, so setVisible(true) in showDialog does not return
		// until the dialog is disposed.
		super(frame, dialogName, true);
		boolean stopEarly = ControlFlags.enabled;
		try {
			getContentPane().setLayout(new BorderLayout());
			int row = 0;
			// Labels and fields are appended in the order of the title strings, so a field's list
			// position equals its grid row and is the index the accessors take.
			for (String label : titleLabels) {
				JLabel jLabel = new JLabel(label);
				labels.add(jLabel);
				JTextField jTextField = new JTextField("");
				textFields.add(jTextField);
				fieldPanel.addRow(row++, jLabel, jTextField);
				if (stopEarly)
					break;
			}
			getContentPane().add(fieldPanel, strings[1]);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.setSpacing(10);
			getContentPane().add(buttonPanel, strings[3]);

			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			// pack sizes the dialog to its components first, then the width grows by 50 pixels,
			// e.g. a packed 300 by 150 dialog becomes 350 by 150.
			pack();
			setSize(getSize().width + 50, getSize().height); // Make it a little wider.

			// A null reference centres the dialog on the screen.
			setLocationRelativeTo(null);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Sets the OK caption to okText for this and later showings, clears confirmed, then blocks
	 * while the modal dialog is open.
	 */
	public void showDialog(String okText) {
		try {
			okButton.setText(okText);
			confirmed = false;
			this.setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void showDialog() {
		try {
			confirmed = false;
			this.setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * An index outside 0 to field count minus one makes textFields.get throw; that exception is
	 * logged and rethrown to the caller.
	 */
	public void setFieldText(int index, String value) throws Exception {
		try {
			textFields.get(index).setText(value);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public String getFieldText(int index) throws Exception {
		try {
			return textFields.get(index).getText();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Parsing of the indexed field is delegated to FieldParser with the caller's old value and
	 * bounds; any exception, including a bad index, is logged and rethrown.
	 */
	public double readDouble(int index, double oldValue, double min, double max)
			throws Exception {
		try {
			return FieldParser.parseDouble(textFields.get(index),
					oldValue, min, max);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public int readInt(int index, int oldValue, int min, int max)
			throws Exception {
		try {
			return FieldParser.parseInt(textFields.get(index),
					oldValue, min, max);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/***
	 * Process the buttons.
	 */
	@Override public void actionPerformed(ActionEvent event) {
		try {
			// Confirmation is recorded before disposing, so a caller blocked in showDialog sees
			// confirmed as true once it returns.
			if (event.getSource() == okButton) {
				confirmed = true;
				this.dispose();
			}

			else if (event.getSource() == cancelButton)
				dispose();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

}
