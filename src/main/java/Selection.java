/** A selection of rows of a table (DataTable.select); not valid while it is being made. */
public class Selection {
	protected boolean valid = false;
	protected DataTable table;
	protected LongList rows = new LongList();

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
