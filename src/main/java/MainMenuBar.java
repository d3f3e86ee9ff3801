/*
 * Adds a top-level menu with one item to the menu bar passed to the constructor, and constructs a
 * FilterDialog each time that item is chosen. The instance listens to its own item, so
 * actionPerformed tells the item apart by comparing the event source with actionItem.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenuBar implements ActionListener {
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			decoded[n] = decode(encoded[n]);
		strings = decoded;
	}

	// XORs each character with a key that repeats every five positions
	private static String decode(String text) {
		char[] str = text.toCharArray();
		for (int i = 0; i < str.length; i++) {
			switch (i % 5) {
			case 0:
				str[i] = (char) (str[i] ^ 47);
				break;
			case 1:
				str[i] = (char) (str[i] ^ 67);
				break;
			case 2:
				str[i] = (char) (str[i] ^ 43);
				break;
			case 3:
				str[i] = (char) (str[i] ^ 12);
				break;
			default:
				str[i] = (char) (str[i] ^ 82);
				break;
			}
		}
		return new String(str).intern();
	}

	protected JMenu topMenu = new JMenu(strings[2]);
	protected JMenu optionsMenu = new JMenu(strings[1]);
	protected JMenuItem actionItem;

	public MainMenuBar(JMenuBar parentMenubar) {
		try {
			parentMenubar.add(topMenu);

			actionItem = addMenuItem(topMenu, strings[0]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Adds the item and registers this object as its listener; on failure it logs and returns
	 * null.
	 */
	protected JMenuItem addMenuItem(JMenu parent, String label) {
		try {
			JMenuItem item = new JMenuItem(label);
			parent.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * The exception is created, caught and logged inside the method, so it never reaches the
	 * caller despite the throws clause.
	 */
	protected void raiseError() throws Exception {
		try {
			throw new Exception(strings[3]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == actionItem) {
				new FilterDialog();
				return;
			}
		} catch (Exception e1) {
			ErrorLog.log(e1);
		}
	}
}
