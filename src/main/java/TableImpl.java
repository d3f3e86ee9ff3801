/** The concrete in-memory DataTable. */
public class TableImpl extends DataTable
{
	/** @return the database table of that name as a DataTable (numbers as Double), or null if there is none. */
	public static DataTable open(DataSource source, String name) throws Exception
	{
		return source.hasTable(name) ? source.load(name, false) : null;
	}
}
