/*
 * Window menu for a desktop of internal frames that rebuilds its items each time it is opened and
 * clears them when it closes. The rebuilt menu offers cascade and tile commands plus one item per
 * open frame. actionPerformed() sends the two commands to the DesktopPane and brings a chosen
 * frame to the front.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends JMenu
    implements ActionListener, MenuListener {

    /**
     * Supplies the frames listed and performs cascading and tiling.
     */
    private DesktopPane windowManager;
    private JMenuItem cascadeItem = new JMenuItem(strings[0]);
    private JMenuItem tileItem = new JMenuItem(strings[1]);

	public WindowMenu(DesktopPane windowManager) {
    try {
        this.windowManager = windowManager;
        
        setText(strings[2]);
        cascadeItem.addActionListener(this);
        tileItem.addActionListener(this);
        // The menu listens to itself, so rebuildItems() runs before each display.
        addMenuListener(this);

    } catch(Exception e) {
        ErrorLog.log(e);
    }

	}

	public void menuCanceled(MenuEvent e) {

	}

	/**
	 * Emptying the menu on close means the next opening starts from scratch and lists only frames
	 * that still exist.
	 */
	public void menuDeselected(MenuEvent e) {
    removeAll();

	}

	public void menuSelected(MenuEvent e) {
    try {
        rebuildItems();
    } catch(Exception x) {
        ErrorLog.log(x);
    }

	}

	public void actionPerformed(ActionEvent e) {
    try {
        if( e.getSource() == cascadeItem ) {
            windowManager.cascadeFrames();
            return;
        }
        if( e.getSource() == tileItem ) {
            windowManager.tileFrames();
            return;
        }
        // Each frame item carries its frame, so no lookup is needed; setSelected may throw
        // PropertyVetoException, which the catch logs.
        if( e.getSource() instanceof FrameMenuItem ) {
            FrameMenuItem item = (FrameMenuItem) e.getSource();
            item.frame.moveToFront();
            item.frame.setSelected(true);
            return;
        }
    } catch(Exception x) {
        ErrorLog.log(x);
    }

	}

	/**
	 * Cascade and tile are always present, but they are enabled and followed by a separator only
	 * when at least one frame exists.
	 */
	private void rebuildItems() {
    int flag = DesktopPane.flag;
    try {
        removeAll();
        JInternalFrame[] list = windowManager.getAllFrames();
        add(cascadeItem);
        add(tileItem);
        if( list.length > 0 ) addSeparator();
        cascadeItem.setEnabled( list.length > 0 );
        tileItem.setEnabled( list.length > 0 );
        for(int i=0; i < list.length; i++) {
            FrameMenuItem item = new FrameMenuItem(this, list[i]);
            // Only the first frame returned by getAllFrames() is shown checked.
            item.setState(i == 0);
            item.addActionListener(this);
            add(item);
            // A nonzero flag lists only the first frame.
            if( flag != 0 ) break;
        }
    } catch(Exception e) {
        ErrorLog.log(e);
    }

	}

    /* XOR-decoded string table */
    private static final String strings[];
    static {
        strings = new String[3];
        String strA = "";
        int iter = -1;
        while(true) {
            char[] chars = strA.toCharArray();
            int limit = chars.length;
            int k = 0;
            boolean checkEnd = limit != 1;
            while(true) {
                if( !checkEnd ) {
                    int key;
                    switch(k % 5) {
                        case 0: key = 96; break;
                        case 1: key = 116; break;
                        case 2: key = 71; break;
                        case 3: key = 63; break;
                        default: key = 51; break;
                    }
                    chars[k] = (char)(chars[k] ^ key);
                    k++;
                    checkEnd = true;
                    continue;
                }
                if( limit <= k ) break;
                checkEnd = false;
            }
            String strB = (new String(chars)).intern();
            // Three passes fill slots 0, 1 and 2 in that order, and the pass for slot 2 leaves the
            // loop.
            switch(iter) {
                case 0: strings[1]=strB; strA=""; iter=1; continue;
                case 1: strings[2]=strB; break;
                default: strings[0]=strB; strA=""; iter=0; continue;
            }
            break;
        }
    }

}
