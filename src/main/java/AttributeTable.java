import java.util.ArrayList;
import java.util.Objects;

/**
 * The attributes of a record view, each a name within a table with its type; a record holds its values by
 * attribute index.
 */
public class AttributeTable {

	private final ArrayList<String> tables = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<ColumnType> types = new ArrayList<ColumnType>();

	/** Adds the attribute unless it is there already; returns its index. */
	public int addAttribute(String table, String name, ColumnType type) {
		int index = indexOfAttribute(table, name);
		if (index >= 0)
			return index;
		tables.add(table);
		names.add(name);
		types.add(type);
		return names.size() - 1;
	}

	public boolean hasAttribute(String table, String name) {
		return indexOfAttribute(table, name) >= 0;
	}

	public ColumnType getAttributeType(String table, String name) {
		int index = indexOfAttribute(table, name);
		return index < 0 ? null : types.get(index);
	}

	/** The index of the attribute, or -1 when the view has none of that name. */
	public int indexOfAttribute(String table, String name) {
		for (int i = 0; i < names.size(); i++)
			if (Objects.equals(tables.get(i), table) && Objects.equals(names.get(i), name))
				return i;
		return -1;
	}
}
