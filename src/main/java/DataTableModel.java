import javax.swing.table.AbstractTableModel;

/** A read-only Swing table model showing a DataTable: one table column per column, cells as text. */
public class DataTableModel extends AbstractTableModel
{
	protected DataTable table;

	public DataTableModel(DataTable table)
	{
		this.table = table;
		if (table != null) table.views.add(this);
	}

	public DataTable getTable()
	{
		return table;
	}

	@Override
	public int getRowCount()
	{
		return table == null ? 0 : table.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return table == null ? 0 : table.getColumnCount();
	}

	@Override
	public String getColumnName(int c)
	{
		return table.getColumnName(c);
	}

	@Override
	public Object getValueAt(int r, int c)
	{
		return table.getText(r, c);
	}
}
