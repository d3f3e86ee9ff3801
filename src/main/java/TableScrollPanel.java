/*
 * Wraps a JTable in a scroll pane with both scroll bars always shown and a light grey grid, and
 * lets callers pin individual column widths.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableScrollPanel extends JScrollPane
{

	public JTable getTable()
	{
		return table;
	}

	public TableScrollPanel()
	{
		table = new JTable();
		try
		{
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			// Automatic resizing is off so that columns keep the widths set through setColumnWidth
			// and overflow into the horizontal scroll bar.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
			setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
			setViewportView(table);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void setColumnWidth(int column, int width)
	{
		try
		{
			TableColumnModel tcm = table.getColumnModel();
			// Out-of-range columns are ignored rather than throwing.
			if(column < 0 || column >= tcm.getColumnCount())
				return;
			TableColumn tc = tcm.getColumn(column);
			tc.setPreferredWidth(width);
			// Also setting the minimum keeps the user from dragging the column narrower than the
			// given width.
			tc.setMinWidth(width);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected JTable table;
}
