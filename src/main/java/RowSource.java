import java.util.ArrayList;

/**
 * The entries a list of the debug pane (DebugTabs) shows, and the rules (Rows) of a side of its rule editor. The
 * entries are the columns of a table of the program; addEntry copies an entry into a result table.
 */
public class RowSource {
	protected DataTable source;
	protected ArrayList<Row> rows = new ArrayList<Row>();
	protected Notifier notifier = new Notifier();

	public RowSource(DataTable source) {
		this.source = source;
	}

	public ArrayList<String> getNames() {
		return source.getColumnNames();
	}

	public int getColumnCount() {
		return source.getColumnCount();
	}

	/** Makes table a result table of the source (its name and rows); false if there is no source. */
	public boolean prepare(DataTable table) {
		if (source == null) return false;
		table.setName(source.getName());
		table.setRowCount(source.getRowCount());
		return true;
	}

	/** Copies the source column of that name into table, from row first on. */
	public void addEntry(DataTable table, String name, int first) {
		int c = source.getColumnIndex(name);
		if (c < 0) return;
		ColumnType type = source.getColumnType(c);
		int d = table.addColumn(name, type);
		for (int r = first; r < source.getRowCount(); r++) {
			if (!source.hasValue(r, c)) continue;
			if (type == ColumnType.Text) table.setText(r - first, d, source.getText(r, c));
			else table.setDouble(r - first, d, source.getDouble(r, c));
		}
	}

	public ArrayList<Row> getRows() {
		return rows;
	}

	/** Moves every rule up one place; the first becomes the last. */
	public void moveUp() {
		if (rows.size() > 1) rows.add(rows.remove(0));
		notifier.notifyListeners(this, null);
	}

	/** Moves every rule down one place; the last becomes the first. */
	public void moveDown() {
		if (rows.size() > 1) rows.add(0, rows.remove(rows.size() - 1));
		notifier.notifyListeners(this, null);
	}

	public Notifier getNotifier() {
		return notifier;
	}
}
