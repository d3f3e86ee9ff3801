/*
 * Builds a modal form that collects five numeric thresholds and a file path, and on OK parses them
 * into a FilterSettings that it adds to the application context. The constructor lays out the
 * form, fills two fields from the lower end of a value range, and shows the dialog, which blocks
 * until the dialog is disposed. Clicks reach actionPerformed, which handles browse, OK and cancel,
 * and reuses the range from the constructor to bound the fourth and fifth values.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FilterDialog extends JDialog implements ActionListener, Refreshable {
	protected JButton okButton = new JButton(labels[5]);
	protected JButton cancelButton = new JButton(labels[16]);
	protected JTextField firstField = new JTextField(labels[2]);
	protected JTextField secondField = new JTextField(labels[11]);
	protected JTextField thirdField = new JTextField(labels[1]);
	protected JTextField fourthField = new JTextField(labels[3]);
	protected JTextField fifthField = new JTextField(labels[13]);
	protected JTextField nameField = new JTextField("");
	protected FileChooserField fileField;
	protected JButton browseButton;
	protected ValueRange valueRange;
	
	/**
	 * Filled once by the static initializer before any instance exists; the field initializers
	 * above and the code below index into it up to position 22.
	 */
	private static final String[] labels;

	// Decodes the XOR-encoded string constants.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			int i = 0;
			if (length > 0) do {
				int key;
				// The key depends only on the character's position modulo five, so the same
				// five-key cycle restarts for each string.
				switch (i % 5) {
					case 0:
						key = 2;
						break;
					case 1:
						key = 59;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 50;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while (length > i);
			decoded[index] = new String(chars).intern();
		}
		labels = decoded;
	}

	protected boolean canClose() {
		return true;
	}

	public FilterDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());
			valueRange = ChartUtils.find(labels[18], true, true);
			double minValue = valueRange.getMin();
			// Both range ends are cut toward zero by the int cast and joined with a label, so a
			// range of 12.7 to 99.9 shows as 12 and 99.
			String rangeText = Integer.toString((int) (valueRange.getMin()));
			rangeText += labels[21];
			rangeText += Integer.toString((int) (valueRange.getMax()));
			FormPanel left = new FormPanel(Orientation.Vertical, 0, null);
			left.addLabel(labels[9], 0, 0).setForeground(Color.blue);
			GridPanel grid = left.addGrid(3, labels[15], 0);
			int row = 0;
			grid.addRow(row++, new JLabel(labels[19]), firstField);
			grid.addRow(row++, new JLabel(labels[7]), new JLabel(rangeText));
			grid.addRow(row++, new JLabel(labels[10]), fourthField);
			grid.addRow(row++, new JLabel(labels[20]), secondField);
			grid.addRow(row++, new JLabel(labels[17]), fifthField);
			grid.addRow(row++, new JLabel(labels[14]), thirdField);
			// These defaults sit inside the bounds used on OK: with a minimum of 500 the fourth
			// field shows 300.0 (bounds -1500 to 400), and the fifth shows -300.0 (bounds -1700 to
			// 200).
			fourthField.setText(Double.toString(minValue - 200));
			fifthField.setText(Double.toString(minValue - 800));
			FormPanel namePanel = left.addPanel(3, labels[0], 0);
			namePanel.addComponent(nameField, 10);
			// The field cannot be typed into, so the path is set only through the browse button.
			nameField.setEnabled(false);
			browseButton = namePanel.addButton(labels[4], this, 0);
			FormPanel right = new FormPanel(Orientation.Horizontal, 3, null);
			right.addComponent(okButton, 0);
			right.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			right.addGap(10);
			getContentPane().add(left, labels[6]);
			getContentPane().add(right, labels[12]);
			LayoutUtil.configure(right, -2, null, true);
			LayoutUtil.configure(left, -2, null, true);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setSize(400, getSize().height);
			setTitle(labels[8]);
			setLocationRelativeTo(null);
			// Because the dialog is application modal, this call blocks until the dialog is
			// disposed or closed with the window button.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onChange(Object sender, Object args) {
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == browseButton) {
				String path = FileDialogs.chooseFile(labels[22], null);
				// A cancelled chooser gives null and leaves the previous path as it was.
				if (path == null)
					return;
				nameField.setText(path);
				return;
			}

			if (event.getSource() == okButton) {
				AppContext c = AppContext.getInstance();
				double minValue = valueRange.getMin();
				FilterSettings f = new FilterSettings();
				// Each later value's bounds come from the value parsed just before it, so these
				// lines must keep this order; a first value of 3000 gives the second the bounds
				// 3300 to 13000.
				f.firstValue = FieldParser.parseDouble(firstField, 3 * 1000.0, 300.0, 10 * 1000.0);
				f.secondValue = FieldParser.parseDouble(secondField, 6 * 1000, f.firstValue + 300, f.firstValue + 10 * 1000);
				f.thirdValue = FieldParser.parseDouble(thirdField, 8 * 1000, f.secondValue + 300, f.secondValue + 10 * 1000);
				f.fourthValue = FieldParser.parseDouble(fourthField, -2 * 1000, minValue - 2 * 1000, minValue - 100);
				f.fifthValue = FieldParser.parseDouble(fifthField, -4 * 1000, f.fourthValue - 2 * 1000, f.fourthValue - 100);
				f.name = nameField.getText();
				f.enabled = true;
				// With no file chosen the dialog stays open and nothing is added.
				if (f.name.isEmpty())
					return;
				c.addFilter(f);
				dispose();
			}
			if (event.getSource() == cancelButton) {
				dispose();
				return;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
