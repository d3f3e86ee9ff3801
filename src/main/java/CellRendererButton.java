/*
 * Table cell renderer that shows each cell's value as button text, using the table's selection
 * colours for selected cells unless Globals.flag_alt is nonzero, in which case selected cells get
 * the same colours as unselected ones.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class CellRendererButton extends JButton implements TableCellRenderer {

	private static final String colorKey = "".intern();
	
	public CellRendererButton() {
		setOpaque(true);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,  boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			if (Globals.flag_alt != 0) {
				setForeground(table.getForeground());		
				setBackground(UIManager.getColor(colorKey));
			}
		} 
		else {
			setForeground(table.getForeground());
			setBackground(UIManager.getColor(colorKey));
		}
		// A null value renders as empty text.
		setText((value == null) ? "" : value.toString());
		return this;
	}
	
}
