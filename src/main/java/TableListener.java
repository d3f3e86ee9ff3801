/** Told when a column of one of the program's tables was added or recomputed: the table's views are refreshed. */
public class TableListener
{
	public void tableChanged(DataTable table, String column)
	{
		table.refresh();
	}
}
