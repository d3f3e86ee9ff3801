/** The project's data set: its base table, each row a record referring to rows of the first and second tables. */
public class Dataset {

	protected final DataTable table = new TableImpl();

	public DataTable getTable() {
		return table;
	}

	/** @return the first table's row that record i refers to (the base table's first column) */
	public double getPrimary(int i) {
		return table.getDouble(i, 0);
	}

	/** @return the second table's row that record i refers to (the base table's second column) */
	public double getSecondary(int i) {
		return table.getDouble(i, 1);
	}
}
