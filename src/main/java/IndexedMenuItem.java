/*
 * Menu item that stores the integer index passed to its constructor.
 */
import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem {
		
	public IndexedMenuItem(int index) {		
		this.index = index;
	}
	
	public int index = -9999;
	
}
