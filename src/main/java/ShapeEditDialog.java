/*
 * Shows a modal form filled with a Projection's angle, position, length and width, and writes
 * edited values back to that same shape when OK is pressed. The constructor builds the fields and
 * shows the dialog itself, so it does not return until the user closes it. On OK, each field is
 * parsed through FieldParser, using the shape's current value as the old value along with fixed
 * bounds. Angle, dimensions and position are then applied in that order before the dialog is
 * disposed. Cancel and the window close button dispose the dialog without changing the shape.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Edit a shape.
 */
@SuppressWarnings("serial")
public class ShapeEditDialog extends JDialog implements
		ActionListener, Refreshable {
	/**
	 * Title, button, row caption and content-pane constraint texts, built once in the static
	 * initializer.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded texts.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each character is XORed with a key picked by position modulo 5, repeating every five
		// characters, and the result is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 76;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[4]);
	protected JTextField angleField = new JTextField("");
	protected JTextField xField = new JTextField("");
	protected JTextField yField = new JTextField("");
	protected JTextField lengthField = new JTextField("");
	protected JTextField widthField = new JTextField("");
	/**
	 * Held by reference and edited in place on OK, so changes show up on the caller's object.
	 */
	protected Projection shape;

	/***
	 * Constructor.
	 */
	public ShapeEditDialog(Projection shape, double angle, double x, double y) {
		try {

			this.shape = shape;
			getContentPane().setLayout(new BorderLayout());

			GridPanel fieldPanel = new GridPanel(3, null);

			// The angle is shown with two decimals, position with one, and size with two; angle
			// and position come from the arguments, while length and width are read from the
			// shape.
			angleField.setText(CsvParser.formatNumber(angle, 2));
			xField.setText(CsvParser.formatNumber(x, 1));
			yField.setText(CsvParser.formatNumber(y, 1));
			lengthField.setText(CsvParser.formatNumber(shape.getLength(), 2));
			widthField.setText(CsvParser.formatNumber(shape.getWidth(), 2));

			int row = 0;
			fieldPanel.addLabel(strings[6], row, 0);
			fieldPanel.addCell(angleField, row, 1, 1.0, 10.0);
			++row;
			fieldPanel.addLabel(strings[8], row, 0);
			fieldPanel.addCell(xField, row, 1, 1.0, 10.0);
			++row;
			fieldPanel.addLabel(strings[5], row, 0);
			fieldPanel.addCell(yField, row, 1, 1.0, 10.0);
			++row;
			fieldPanel.addLabel(strings[9], row, 0);
			fieldPanel.addCell(lengthField, row, 1, 1.0, 10.0);
			++row;
			fieldPanel.addLabel(strings[7], row, 0);
			fieldPanel.addCell(widthField, row, 1, 1.0, 10.0);
			++row;

			FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);

			buttonPanel.setSpacing(10);

			getContentPane().add(fieldPanel, strings[3]);
			getContentPane().add(buttonPanel, strings[1]);

			// Application modality plus the setVisible call below make this constructor block
			// until the dialog is disposed.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setTitle(strings[0]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	/**
	 * Required by Refreshable; this dialog ignores change notifications.
	 */
	public void onChange(Object source, Object notification) { // Refreshable
	}

	/***
	 * Process the buttons.
	 */
	@Override public void actionPerformed(ActionEvent event) {
		try {

			if (event.getSource() == okButton) {
				// The shape's angle is handled as radians, so it is converted to degrees as the
				// parser's old value and the parsed result converted back; e.g. a stored π/2
				// offers 90, and a typed 45 is stored as about 0.785.
				double angle = shape.getAngle();
				angle = angle * 180.0 / Math.PI;
				angle = FieldParser.parseDouble(angleField, angle,
						-360, 360);
				angle = angle * Math.PI / 180.0;
				// The angle is applied before the remaining fields are parsed; if a later parse
				// throws, the catch logs it, the new angle stays on the shape and the dialog
				// remains open.
				shape.setAngle(angle);

				double length = shape.getLength();
				// Length and width share the bounds 10 to 2000 and are applied together through
				// setDimensions after both parse.
				length = FieldParser.parseDouble(lengthField,
						length, 10.0, 2000.0);

				double width = shape.getWidth();
				width = FieldParser.parseDouble(widthField, width,
						10.0, 2000.0);

				shape.setDimensions(length, width);

				double x = shape.getPositionX();
				// Position is bounded only by the finite double range in either direction.
				x = FieldParser.parseDouble(xField, x,
						-Double.MAX_VALUE, Double.MAX_VALUE);

				double y = shape.getPositionY();
				y = FieldParser.parseDouble(yField, y,
						-Double.MAX_VALUE, Double.MAX_VALUE);

				shape.setPosition(x, y);

				this.dispose();

			}
			// A separate check rather than else; an event's source matches at most one button, so
			// only one branch acts.
			if (event.getSource() == cancelButton) {
				this.dispose();
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

}
