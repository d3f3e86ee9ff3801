/*
 * Puts a button into a JTable cell being edited, and turns reading the edited value into an action
 * on the cell's object. getTableCellEditorComponent colours and labels the button and records the
 * value with an editing flag. While that flag is set, getCellEditorValue acts on the value by its
 * type and then clears the flag. stopCellEditing clears the flag first, so a stop made through the
 * superclass runs no action. Button clicks go to a CellButtonListener built with this editor.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ButtonCellEditor extends DefaultCellEditor {
	protected JButton button = new JButton();
	public ButtonCellEditor(
		JCheckBox checkBox
		) {
		super(checkBox);
		button.setOpaque(true);
		button.addActionListener(new CellButtonListener(this));
	}// *** END JAVA CONSTRUCTOR ***
	@Override
	public Component getTableCellEditorComponent(
		JTable table, 
	    Object value, 
		boolean isSelected, 
		int row, 
		int column
		) {
		// A selected cell normally takes the table's selection colours, but a nonzero
		// Globals.flag_alt makes it keep the plain table colours.
		if (isSelected) {
			button.setForeground(table.getSelectionForeground());
			button.setBackground(table.getSelectionBackground());
			if (Globals.flag_alt != 0) {
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}
		} else {
			button.setForeground(table.getForeground());
			button.setBackground(table.getBackground());
		}// END IF/ELSE 
		// A null cell value shows as an empty label, so toString is never called on null.
		text = (value == null) ? "" : value.toString();
		button.setText(text);
		editing = true;
		this.value = value;
		return button;
	}// *** END JAVA FUNCTION ***
	@Override
	public Object getCellEditorValue() {
		// The flag limits the action to one run per edit; a second read in the same edit only
		// returns the text.
		if (editing) {
			if (value instanceof ProjectLayer) {
				ProjectLayer item = (ProjectLayer)value;
				Adapter adapter = new Adapter(item);
				adapter.execute();
				item.handleCommand(lookupStrings[0]);
			}
			
			else if (value instanceof Wrapper) {
				Wrapper wrapper = (Wrapper)value;
				wrapper.getManager().getController().activate();
			}
			
			else JOptionPane.showMessageDialog(button, text+lookupStrings[1]);
		} // END IF (editing)
		editing = false;
		return new String(text);
	} // *** END CLIENT FUNCTION ***
	@Override
	public boolean stopCellEditing() {
		// Cleared before the superclass fires its stop event, because JTable reads
		// getCellEditorValue while handling that event; with the flag already off, an edit stopped
		// this way returns the text without running any action.
		editing = false;
		return super.stopCellEditing();
	} // *** END CLIENT FUNCTION ***
	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	} // *** END JAVA FUNCTION ***
	private String text;
	private boolean editing;
	private Object value;
	// static immutable strings
	private static final String[] lookupStrings;

	static {
		// Runs once at class load and fills two slots, first 0 and then 1. Each outer pass turns
		// encoded into a string, XORing each character with one of five keys picked by its
		// position modulo 5, and stores it at target[slot]. The switch on step then moves to the
		// next slot, and lookupStrings is assigned only on the last step.
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 32;
								break;
							case 1:
								key = 46;
								break;
							case 2:
								key = 18;
								break;
							case 3:
								key = 50;
								break;
							default:
								key = 70;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					mode = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decodedValue = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = decodedValue;
							lookupStrings = decoded;
							break decode;
						default:
							target[slot] = decodedValue;
							target = decoded;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}
} // *** END CLASS ***
