/** A column chosen in one of ExportDialog's lists: its name, index and type in its table. */
public class ListEntry {

	protected final ExportDialog owner;
	public String name;
	public int column;
	public ColumnType type;

	public ListEntry(ExportDialog owner) {
		this.owner = owner;
	}
}
