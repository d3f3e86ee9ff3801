/** The project's data set: its base table, each row a record referring to rows of the first and second tables. */
public class Dataset {

	protected final DataTable table = new TableImpl();

	public DataTable getTable() {
		return table;
	}
}
