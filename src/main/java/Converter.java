/**
 * Turns a Category into its position among the categories and back. An instance converts the program's first table
 * (SecondaryConverter: its second table) into the header values of a trace set: trace i takes row i's values (of
 * its number columns), under columns grouped by the table's name.
 */
public class Converter {
	private static final Converter instance = new Converter();

	public static Converter getInstance() {
		return instance;
	}

	protected DataTable table() {
		return AppContext.getInstance().getFirstTable();
	}

	public void apply(TraceSet set) {
		DataTable table = table();
		String group = table.getName() == null ? "" : table.getName();
		for (int c = 0; c < table.getColumnCount(); c++) {
			if (table.getColumnType(c) == ColumnType.Text) continue;
			int column = set.getHeader().addColumn(group, table.getColumnName(c), table.getColumnType(c));
			for (int i = 0; i < Math.min(set.getCount(), table.getRowCount()); i++)
				set.get(i).getValues().setDouble(column, table.getDouble(i, c));
		}
	}

	public static int toIndex(Category category) {
		return category.ordinal();
	}

	public static Category toCategory(int index) {
		return Category.values()[index];
	}
}
