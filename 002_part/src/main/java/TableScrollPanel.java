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
			table.setAutoResizeMode(0);
			setVerticalScrollBarPolicy(22);
			setHorizontalScrollBarPolicy(32);
			setViewportView(table);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void setColumnWidth(int n, int width)
	{
		try
		{
			TableColumnModel tcm = table.getColumnModel();
			if(n < 0 || n >= tcm.getColumnCount())
				return;
			TableColumn tc = tcm.getColumn(n);
			tc.setPreferredWidth(width);
			tc.setMinWidth(width);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected JTable table;
}
