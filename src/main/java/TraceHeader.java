import java.util.ArrayList;

/** The header columns of a trace set: each column is a header word named by its group and name, with its type. */
public class TraceHeader {
	protected ArrayList<String> groups = new ArrayList<String>();
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<ColumnType> types = new ArrayList<ColumnType>();

	public int indexOf(String group, String name) {
		for (int i = 0; i < names.size(); i++)
			if (groups.get(i).equalsIgnoreCase(group) && names.get(i).equalsIgnoreCase(name)) return i;
		return -1;
	}

	public boolean contains(String group, String name) {
		return indexOf(group, name) >= 0;
	}

	public ColumnType typeOf(String group, String name) {
		int index = indexOf(group, name);
		return index < 0 ? null : types.get(index);
	}

	public int size() {
		return names.size();
	}

	public ColumnEntry getEntry(int index) {
		return new ColumnEntry(groups.get(index), index, types.get(index), names.get(index));
	}

	/** adds the column unless it exists; returns its index */
	public int addColumn(String group, String name, ColumnType type) {
		int index = indexOf(group, name);
		if (index >= 0) return index;
		groups.add(group);
		names.add(name);
		types.add(type);
		return names.size() - 1;
	}
}
