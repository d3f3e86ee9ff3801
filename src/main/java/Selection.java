/** A selection of rows of a table (DataTable.select); not valid while it is being made. */
public class Selection {
	protected boolean valid = false;
	protected DataTable table;
	protected LongList rows = new LongList();
	/** The one row picked (Project2.selectVertex): its index and whether it is in the primary table. */
	public boolean primary;
	public int index = -1;

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
