/*
 * Shows a text field for a name together with a status message and the full path the name would
 * produce, and rechecks the name on every edit. checkName runs its tests in order: at least three
 * characters, the CsvParser validity and safety checks, then a path built from the folder chosen
 * by mode, where the folder must exist and the full path must not. The first failing test sets a
 * red message and returns false; passing all of them sets a blue message and returns true. After
 * each check, registered listeners are notified through the Notifier.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Allows the user to enter a name and verifies that it is valid.
 */
@SuppressWarnings("serial")
public class NameInputPanel extends GridPanel implements DocumentListener {
	/**
	 * Caption and message texts, filled once by the static initializer; which index feeds which
	 * label is fixed by the constructor and checkName.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded texts.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Characters are XORed with a five-key cycle chosen by position modulo 5, and each
		// resulting string is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 115;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	/**
	 * Selects the AppContext folder that checkName puts in front of the name. Assigning it does
	 * not recheck by itself, so the message stays stale until checkName runs again.
	 */
	public DataKind mode = DataKind.Statics;
	/**
	 * Receives this panel as source and a null notification after every document change in the
	 * text field.
	 */
	protected Notifier listeners = new Notifier();
	protected JTextField textField = new JTextField("");
	protected JLabel messageLabel = new JLabel("", SwingConstants.LEFT);
	protected JLabel resultLabel = new JLabel("", SwingConstants.LEFT);

	/***
	 * Constructor.
	 */
	public NameInputPanel(int margin) {
		super(margin, strings[0]);
		try {

			// Registering here makes every later edit, including calls to setText, run checkName
			// and notify listeners.
			textField.getDocument().addDocumentListener(this);

			int row = 0;
			// Row 0 holds only a label in column 1; the next three rows pair a caption in column 0
			// with the field, message and result cells in column 1.
			addCell(new JLabel(strings[4]), row, 1, 0.0, 10.0);
			++row;

			addCell(new JLabel(strings[2]), row, 0, 0.0, 0.0);
			addCell(textField, row, 1, 0.0, 10.0);
			++row;

			addCell(new JLabel(strings[3]), row, 0, 0.0, 0.0);
			addCell(messageLabel, row, 1, 1.0, 10.0);
			++row;

			addCell(new JLabel(strings[1]), row, 0, 0.0, 0.0);
			addCell(resultLabel, row, 1, 1.0, 10.0);
			LayoutUtil.configure(resultLabel, -2, null, false);
			++row;

			// Runs once during construction so the message label is filled before the user types
			// anything.
			checkName();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public Notifier getListeners() {
		return listeners;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		try {
			textField.setText(text);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public static boolean retry;
	/***
	 * Check the name.
	 */
	public boolean checkName() {
		try {
			String 		name = textField.getText();
			messageLabel.setText("");
			String		prefix = "";
			String		full = "";

			// Test the name.

			if (name.length() < 3) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[9]);
				return false;
			}

			if (!CsvParser.isValidName(name, true, true, true)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[8]);
				return false;
			}

			if (!CsvParser.isSafeName(name)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[11]);
				return false;
			}

			// Any mode not listed here leaves prefix at its initial value.
			if (mode == DataKind.Statics) {
				prefix = AppContext.getStaticsFolder();
			} else if (mode == DataKind.AVO) {
				prefix = AppContext.getAvoFolder();
			} else if (mode == DataKind.Velocity) {
				prefix = AppContext.getVelocityFolder();
			} else if (mode == DataKind.Geometry) {
				prefix = AppContext.getGeometryFolder();
			} else if (mode == DataKind.Residual) {
				prefix = AppContext.getResidualFolder();
			}

			full = prefix + "" + name;
			// The result label is updated before the folder tests, so it shows the candidate path
			// even when a later test fails.
			resultLabel.setText(full);

			if (!FileUtils.exists(prefix)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[7]);
				return false;
			}

			// An existing entry at the full path rejects the name, so the chosen path cannot
			// already exist.
			if (FileUtils.exists(full)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[10]);
				return false; // Folder already exists.
			}

			messageLabel.setForeground(Color.blue);
			messageLabel.setText(strings[5]);
			return true;

		} catch (Exception e) {
			ErrorLog.log(e);
			messageLabel.setText(strings[6]);

			if (AppContext.state == 0)
				return false;

			retry = !retry;
		}

		return false;
	}

	// Interface DocumentListener.

	@Override public void insertUpdate(DocumentEvent event) {
		// All three document callbacks do the same thing: recheck, then notify. The boolean result
		// is not passed on, so listeners only learn that the text changed.
		try {
			checkName();
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override public void removeUpdate(DocumentEvent event) {
		try {
			checkName();
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override public void changedUpdate(DocumentEvent event) {
		try {
			checkName();
			listeners.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

}
