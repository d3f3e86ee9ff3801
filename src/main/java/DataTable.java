import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The program's in-memory column table: named, typed columns (DataColumn) and numbered rows, read and written by
 * row and column in any type. Column names are unique: adding a column that exists returns its index.
 * TableImpl is the concrete table. save/open keep the table in a file of column files (DataColumn.writeTo/readFrom).
 */
public abstract class DataTable extends DataGrid
{
	protected String name;
	protected String path;
	protected int rowCount = 0;
	protected ArrayList<DataColumn> columns = new ArrayList<DataColumn>();
	protected ArrayList<Integer> widths = new ArrayList<Integer>();
	protected ArrayList<DataTableModel> views = new ArrayList<DataTableModel>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/** The file the table belongs to. */
	public void setPath(String path)
	{
		this.path = path;
	}

	public void setReadOnly(boolean ro)
	{
		this.readOnly = ro;
	}

	// ---------------- columns ----------------

	public int getColumnCount()
	{
		return columns.size();
	}

	public String getColumnName(int c)
	{
		return columns.get(c).columnName;
	}

	public ArrayList<String> getColumnNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (DataColumn col : columns) names.add(col.columnName);
		return names;
	}

	public ColumnType getColumnType(int c)
	{
		return columns.get(c).getType();
	}

	/** @return the index of the named column (case ignored), or -1. */
	public int getColumnIndex(String columnName)
	{
		for (int c = 0; c < columns.size(); c++)
			if (columns.get(c).columnName.equalsIgnoreCase(columnName)) return c;
		return -1;
	}

	public boolean hasColumn(String columnName)
	{
		return getColumnIndex(columnName) >= 0;
	}

	/** Widens the range with the values of the named column (nothing if there is no such column). */
	public void extendRange(String columnName, ValueRange range)
	{
		int c = getColumnIndex(columnName);
		if (c < 0) return;
		for (int r = 0; r < getRowCount(); r++)
			if (hasValue(r, c)) range.include(getDouble(r, c));
	}

	/** Adds a column of the given type, or finds it if the name exists. @return the column's index. */
	public int addColumn(String columnName, ColumnType type)
	{
		int c = getColumnIndex(columnName);
		if (c >= 0) return c;
		columns.add(newColumn(columnName, type));
		widths.add(Math.max(11, columnName.length()) + 2);
		return columns.size() - 1;
	}

	/** Adds a filled column under the given title (replacing a column of that name). */
	public void addColumnData(String columnTitle, DataColumn d)
	{
		d.columnName = columnTitle;
		int c = getColumnIndex(columnTitle);
		if (c >= 0) columns.set(c, d);
		else
		{
			columns.add(d);
			widths.add(Math.max(11, columnTitle.length()) + 2);
		}
	}

	public void removeColumn(int c)
	{
		columns.remove(c);
		widths.remove(c);
	}

	public void renameColumn(String oldName, String newName)
	{
		int c = getColumnIndex(oldName);
		if (c >= 0) columns.get(c).columnName = newName;
	}

	public int getWidth(int c)
	{
		return widths.get(c);
	}

	public void setWidth(int c, int width)
	{
		widths.set(c, width);
	}

	/** Sets every cell of column c to value. */
	public void fillColumn(int c, double value)
	{
		for (int r = 0; r < rowCount; r++) setDouble(r, c, value);
	}

	// ---------------- rows ----------------

	public int getRowCount()
	{
		return rowCount;
	}

	/** @return the index of the new row. */
	public int addRow()
	{
		return rowCount++;
	}

	public void setRowCount(int rows)
	{
		while (rowCount > rows) removeRow(rowCount - 1);
		rowCount = rows;
	}

	public void removeRow(int r)
	{
		for (DataColumn col : columns) col.removeAt(r);
		rowCount--;
	}

	/** Removes all rows; the columns stay. */
	public void clearRows()
	{
		for (int c = 0; c < columns.size(); c++)
			columns.set(c, newColumn(columns.get(c).columnName, columns.get(c).getType()));
		rowCount = 0;
	}

	/** Removes all rows and columns. */
	public void removeAll()
	{
		columns.clear();
		widths.clear();
		rowCount = 0;
	}

	/** Sets every numeric cell of row r to d. */
	public void setRowDouble(int r, double d)
	{
		for (int c = 0; c < columns.size(); c++)
			if (getColumnType(c) != ColumnType.Text) setDouble(r, c, d);
	}

	// ---------------- cells ----------------

	public boolean hasValue(int r, int c)
	{
		DataColumn col = columns.get(c);
		return !(col instanceof ValueColumn) || ((ValueColumn) col).valueAt(r) != null;
	}

	public int getInt(int r, int c)
	{
		try { return columns.get(c).getInt(r); } catch (Exception ex) { throw failure(ex); }
	}

	public float getFloat(int r, int c)
	{
		try { return columns.get(c).getFloat(r); } catch (Exception ex) { throw failure(ex); }
	}

	public double getDouble(int r, int c)
	{
		try { return columns.get(c).getDouble(r); } catch (Exception ex) { throw failure(ex); }
	}

	public boolean getBoolean(int r, int c)
	{
		try { return columns.get(c).getBoolean(r); } catch (Exception ex) { throw failure(ex); }
	}

	public String getText(int r, int c)
	{
		try { return columns.get(c).getString(r); } catch (Exception ex) { throw failure(ex); }
	}

	public void setInt(int r, int c, int value)
	{
		try { columns.get(c).set(r, value); } catch (Exception ex) { throw failure(ex); }
	}

	public void setFloat(int r, int c, float value)
	{
		try { columns.get(c).set(r, value); } catch (Exception ex) { throw failure(ex); }
	}

	public void setDouble(int r, int c, double value)
	{
		try { columns.get(c).set(r, value); } catch (Exception ex) { throw failure(ex); }
	}

	public void setBool(int r, int c, boolean value)
	{
		try { columns.get(c).set(r, value); } catch (Exception ex) { throw failure(ex); }
	}

	public void setText(int r, int c, String text)
	{
		try { columns.get(c).set(r, text); } catch (Exception ex) { throw failure(ex); }
	}

	/** Makes sel the first count rows of the list, rows of this table, and valid. */
	public void select(Selection sel, LongList rows, int count)
	{
		sel.table = this;
		sel.rows = new LongList();
		for (int i = 0; i < count; i++) sel.rows.set(i, rows.get(i));
		sel.setValid(true);
	}

	/** @return the cell as text, numbers of Float and Double columns with the given decimals. */
	public String formatValue(int r, int c, int decimals)
	{
		ColumnType type = getColumnType(c);
		if (type == ColumnType.Float || type == ColumnType.FloatIBM || type == ColumnType.Double)
			return String.format(java.util.Locale.ROOT, "%." + decimals + "f", getDouble(r, c));
		return getText(r, c);
	}

	/** Shows the table's current values and columns in its views (DataTableModel). */
	public void refresh()
	{
		for (DataTableModel view : views) view.fireTableStructureChanged();
	}

	// ---------------- files ----------------

	/** Writes the table: name, row count, column count, then each column's type and column file. */
	public void save(String fn) throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(fn, "rw"))
		{
			file.setLength(0);
			file.writeUTF(name == null ? "" : name);
			file.writeInt(rowCount);
			file.writeInt(columns.size());
			for (DataColumn col : columns)
			{
				file.writeUTF(col.getType().Description);
				col.writeTo(file);
			}
		}
	}

	/** Keeps the table in the database table of its name, column by column (DataSource.storeColumn). */
	public void save(DataSource source) throws Exception
	{
		for (DataColumn col : columns) source.storeColumn(this, col.columnName);
	}

	/** Reads a table written by save(), replacing this table's rows and columns. */
	public void open(String fn) throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(fn, "r"))
		{
			removeAll();
			name = file.readUTF();
			int rows = file.readInt();
			int count = file.readInt();
			for (int c = 0; c < count; c++)
			{
				DataColumn col = newColumn(null, ColumnType.typeFromDescription(file.readUTF()));
				col.readFrom(file);
				addColumnData(col.columnName, col);
			}
			rowCount = rows;
		}
	}

	/** @return the table's columns as an attribute table (table name = this table's name). */
	public AttributeTable getSchema()
	{
		AttributeTable schema = new AttributeTable();
		for (DataColumn col : columns) schema.addAttribute(name, col.columnName, col.getType());
		return schema;
	}

	/** Forgets the last nearest-row search (findNearest/locateNearest). */
	public void reset()
	{
		nearestIndex = nearestValue = bestIndex = bestValue = -9999;
		changed = false;
	}

	protected static DataColumn newColumn(String columnName, ColumnType type)
	{
		try
		{
			if (type == ColumnType.Bool) return columnName == null ? new BoolColumn() : new BoolColumn(columnName);
			if (type == ColumnType.Text) return columnName == null ? new TextColumn() : new TextColumn(columnName);
		}
		catch (Exception ex)
		{
			throw failure(ex);
		}
		return new ValueColumn(columnName, type);
	}

	private static RuntimeException failure(Exception ex)
	{
		return ex instanceof RuntimeException ? (RuntimeException) ex : new IllegalStateException(ex);
	}

	/** A column holding one number per row in its type (null until set); Bool and Text are BoolColumn and TextColumn. */
	static class ValueColumn extends DataColumn
	{
		private final ColumnType type;
		private ArrayList<Object> values = new ArrayList<Object>();

		ValueColumn(String columnName, ColumnType type)
		{
			this.columnName = columnName;
			this.type = type;
		}

		Object valueAt(int pos)
		{
			return pos >= 0 && pos < values.size() ? values.get(pos) : null;
		}

		void put(int pos, Object value)
		{
			while (values.size() <= pos) values.add(null);
			values.set(pos, value);
			fireChanged(pos);
		}

		private Object fromNumber(double v)
		{
			switch (type)
			{
				case Int: case Short: return (int) v;
				case Float: case FloatIBM: return (float) v;
				default: return v;
			}
		}

		@Override public String typeName() { return type.Description; }
		@Override public void arrange(int pos) { }
		@Override public ColumnType getType() { return type; }

		@Override public void removeAt(int pos)
		{
			if (pos < values.size()) values.remove(pos);
		}

		@Override public DataColumn copy()
		{
			ValueColumn col = new ValueColumn(columnName, type);
			col.values = new ArrayList<Object>(values);
			return col;
		}

		@Override public void set(int pos, boolean value) { put(pos, fromNumber(value ? 1 : 0)); }
		@Override public void set(int pos, long value) { put(pos, fromNumber(value)); }
		@Override public void set(int pos, int value) { put(pos, fromNumber(value)); }
		@Override public void set(int pos, float value) { put(pos, fromNumber(value)); }
		@Override public void set(int pos, double value) { put(pos, fromNumber(value)); }

		@Override public void set(int pos, String value) { put(pos, fromNumber(Double.parseDouble(value.trim()))); }

		@Override public double getDouble(int pos)
		{
			Object v = valueAt(pos);
			return v == null ? 0 : ((Number) v).doubleValue();
		}

		@Override public boolean getBoolean(int pos) { return getDouble(pos) != 0; }

		@Override public long getLong(int pos) { return (long) getDouble(pos); }
		@Override public int getInt(int pos) { return (int) getDouble(pos); }
		@Override public float getFloat(int pos) { return (float) getDouble(pos); }

		@Override public String getString(int pos)
		{
			Object v = valueAt(pos);
			return v == null ? "" : String.valueOf(v);
		}

		@Override public String getStringAt(int pos, int part) { return getString(pos); }

		@Override public void writeTo(RandomAccessFile file) throws Exception
		{
			file.writeInt(92876464);
			file.writeInt(1000);
			file.writeUTF(columnName);
			file.writeInt(values.size());
			for (int i = 0; i < values.size(); i++)
			{
				switch (type)
				{
					case Int: case Short: file.writeInt(getInt(i)); break;
					case Float: case FloatIBM: file.writeFloat(getFloat(i)); break;
					default: file.writeDouble(getDouble(i));
				}
			}
		}

		@Override public void readFrom(RandomAccessFile file) throws Exception
		{
			if (file.readInt() != 92876464 || file.readInt() != 1000) throw new java.io.StreamCorruptedException();
			columnName = file.readUTF();
			int count = file.readInt();
			values = new ArrayList<Object>();
			for (int i = 0; i < count; i++)
			{
				switch (type)
				{
					case Int: case Short: values.add(file.readInt()); break;
					case Float: case FloatIBM: values.add(file.readFloat()); break;
					default: values.add(file.readDouble());
				}
			}
			refresh();
		}
	}
}
