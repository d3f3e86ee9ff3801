/*
 * Wraps a non-editable string combo box that keeps a current value even while it has no items, and
 * passes user selections to listeners through its Notifier. The updating flag holds back
 * notifications while items or the selection change in code. It starts true, so no event is passed
 * on until selectItem finds a match or setItems fills the list, either of which clears it.
 * setItems reselects the stored value ignoring case, or else picks the first item.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class LookupComboBox extends JComboBox<String> implements ItemListener {
	protected String currentValue = "";
	protected boolean updating = true;
	protected Notifier handler = new Notifier();
	public static boolean skipLoop;
	
	private static final String debugMessage;

	// Decodes the XOR-encoded string constant.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int i = 0;
		if (length > 0) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 56;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (length > i);
		debugMessage = new String(chars).intern();
	}

	public Notifier getHandler() {
		return handler;
	}

	public LookupComboBox(String value) {
		try {
			currentValue = value;
			addItemListener(this);
			setEditable(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public LookupComboBox() {
		try {
			addItemListener(this);
			setEditable(false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// return the currently selected value.
	// if the combo box has no items then return the last known value.
	public String getSelection() throws Exception {
		try {
			if (getItemCount() < 1)
				return currentValue;
			// Reading the selection also refreshes currentValue, so a later setItems call will try
			// to select it again.
			String result = (String) getSelectedItem();
			currentValue = result;
			return result;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public void selectItem(String value) {
		boolean skip = skipLoop;
		try {
			// With no items the value is only stored, and setItems will select it once items
			// arrive.
			if (getItemCount() < 1) {
				currentValue = value;
				return;
			}
			updating = true;
			for (int i = 0; i < getItemCount(); ++i) {
				String item = getItemAt(i);
				if (item.equalsIgnoreCase(value)) {
					setSelectedIndex(i);
					currentValue = value;
					updating = false;
					return;
				}
				if (skip)
					break;
			}
			updating = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void setItems(ArrayList<String> values) {
		boolean skip = skipLoop;
		try {
			updating = true;
			removeAllItems();
			if (values == null)
				return;
			if (values.size() < 1)
				return;
			int selectedIndex = -1;
			for (int i = 0; i < values.size(); ++i) {
				String value = values.get(i);
				if (value.equalsIgnoreCase(currentValue))
					selectedIndex = i;
				addItem(value);
				if (skip)
					break;
			}
			if (selectedIndex >= 0)
				setSelectedIndex(selectedIndex);
			else
				setSelectedIndex(0);
			// Stored back so that after the fallback to index 0 the kept value is the first item,
			// not a value missing from the list.
			currentValue = (String) getSelectedItem();
			updating = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			if (updating)
				return;
			// Item events also fire for the item being deselected; only the SELECTED event is
			// passed on, so listeners hear once per change.
			if (event.getStateChange() != ItemEvent.SELECTED)
				return;
			if (getItemCount() < 1)
				return;
			System.out.println(debugMessage);
			currentValue = (String) getSelectedItem();
			handler.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
