/** One header column of a trace set (TraceHeader.getEntry): its group (name), index, type and word name (source). */
public class ColumnEntry {
	public final String name;
	public final int index;
	public final ColumnType type;
	public final String source;

	public ColumnEntry(String name, int index, ColumnType type, String source) {
		this.name = name;
		this.index = index;
		this.type = type;
		this.source = source;
	}
}
