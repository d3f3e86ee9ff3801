import java.util.ArrayList;
import java.util.HashMap;

/** The columns the program computed into its tables, by table. */
public class ColumnRegistry
{
	protected HashMap<DataTable, ArrayList<String>> columns = new HashMap<DataTable, ArrayList<String>>();

	public void register(DataTable table, String column)
	{
		columns.computeIfAbsent(table, t -> new ArrayList<String>()).add(column);
	}
}
