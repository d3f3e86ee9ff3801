import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The program's database (H2, file mode): named tables of named fields. AppContext.getDataSource() opens the
 * program's database through DatabaseConnection at the location its setting gives; open() opens another database
 * file through DatabaseConnector. Queries come back as DataTables (the last one is the current table); a DataTable
 * is kept in the database table of its name, its rows in the order of the database table's rows.
 * Table and field names are matched ignoring case; new ones are made in upper case, as unquoted SQL names them.
 */
public class DataSource
{
	protected final String url;
	protected final Connection connection;
	protected DataTable current;

	public DataSource(String url, Connection connection)
	{
		this.url = url;
		this.connection = connection;
	}

	/** The JDBC URL of the H2 database file at path. */
	public static String getUrl(String path)
	{
		return "jdbc:h2:file:" + new java.io.File(path).getAbsolutePath();
	}

	/** Opens the database file at path, read-only or read-write. */
	public static DataSource open(boolean read, String path) throws Exception
	{
		String url = getUrl(path);
		return new DataSource(url, new DatabaseConnector(read, url).connection);
	}

	public ArrayList<String> getTableNames() throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		try (ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), null, new String[] { "TABLE" }))
		{
			while (rs.next()) names.add(rs.getString("TABLE_NAME"));
		}
		return names;
	}

	public boolean hasTable(String table) throws Exception
	{
		return tableName(table) != null;
	}

	/** The fields of the table, in their order; none if there is no such table. */
	public ArrayList<String> getColumnNames(String table) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		String name = tableName(table);
		if (name == null) return names;
		DatabaseMetaData meta = connection.getMetaData();
		String escape = meta.getSearchStringEscape();
		String pattern = name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
		try (ResultSet rs = meta.getColumns(null, connection.getSchema(), pattern, null))
		{
			while (rs.next()) names.add(rs.getString("COLUMN_NAME"));
		}
		return names;
	}

	/**
	 * Runs the query; its rows become a DataTable named after the table, one column per result field: numbers in
	 * numberType, other values as text, NULLs left unset. The result is the current table.
	 */
	public DataTable query(String table, String sql, ColumnType numberType) throws Exception
	{
		TableImpl result = new TableImpl();
		result.setName(table);
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			ResultSetMetaData meta = rs.getMetaData();
			int count = meta.getColumnCount();
			boolean[] numeric = new boolean[count];
			for (int c = 0; c < count; c++)
			{
				numeric[c] = isNumber(meta.getColumnType(c + 1));
				result.addColumn(meta.getColumnLabel(c + 1), numeric[c] ? numberType : ColumnType.Text);
			}
			while (rs.next())
			{
				int r = result.addRow();
				for (int c = 0; c < count; c++)
				{
					Object value = rs.getObject(c + 1);
					if (value == null) continue;
					if (numeric[c]) result.setDouble(r, c, ((Number) value).doubleValue());
					else result.setText(r, c, value.toString());
				}
			}
		}
		connection.commit();
		current = result;
		return result;
	}

	/** Reads the whole table (read-only or not); it becomes the current table. */
	public DataTable load(String table, boolean readOnly) throws Exception
	{
		DataTable result = query(table, "SELECT * FROM " + quote(tableName(table)), Defaults.queryOptions);
		result.setReadOnly(readOnly);
		return result;
	}

	/** The table the last query or load returned. */
	public DataTable getCurrent()
	{
		return current;
	}

	/** Writes the column of the table into the database table of its name (made first if missing), row by row. */
	public void storeColumn(DataTable table, String column) throws Exception
	{
		if (!hasTable(table.getName()))
		{
			addTable(table);
			loadTable(table, 0);
			return;
		}
		int c = table.getColumnIndex(column);
		ensureColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
		String name = quote(tableName(table.getName()));
		ArrayList<Long> rows = new ArrayList<Long>();
		try (Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery("SELECT _ROWID_ FROM " + name + " ORDER BY _ROWID_"))
		{
			while (rs.next()) rows.add(rs.getLong(1));
		}
		try (PreparedStatement ps = connection.prepareStatement("UPDATE " + name + " SET "
				+ quote(columnName(table.getName(), column)) + " = ? WHERE _ROWID_ = ?"))
		{
			for (int r = 0; r < Math.min(rows.size(), table.getRowCount()); r++)
			{
				setValue(ps, 1, table, r, c);
				ps.setLong(2, rows.get(r));
				ps.addBatch();
			}
			ps.executeBatch();
		}
		connection.commit();
	}

	/** Adds the field to the table unless it has it. */
	public void ensureColumn(String table, String column, ColumnType type) throws Exception
	{
		if (columnName(table, column) != null) return;
		execute("ALTER TABLE " + quote(tableName(table)) + " ADD COLUMN " + quote(column.toUpperCase(Locale.ROOT)) + " " + sqlType(type));
	}

	/** Removes the field from the table if it has it. */
	public void dropColumn(String table, String column) throws Exception
	{
		String name = columnName(table, column);
		if (name == null) return;
		execute("ALTER TABLE " + quote(tableName(table)) + " DROP COLUMN " + quote(name));
	}

	public void execute(String sql) throws Exception
	{
		try (Statement st = connection.createStatement())
		{
			st.execute(sql);
		}
		connection.commit();
	}

	/** Makes the database table of the DataTable's name with the DataTable's columns (adding those it lacks). */
	public void addTable(DataTable table) throws Exception
	{
		if (!hasTable(table.getName())) execute("CREATE TABLE " + quote(table.getName().toUpperCase(Locale.ROOT)) + " ()");
		for (int c = 0; c < table.getColumnCount(); c++)
			ensureColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
	}

	/** Appends the DataTable's rows from row first on to the database table of its name. */
	public void loadTable(DataTable table, int first) throws Exception
	{
		StringBuilder fields = new StringBuilder(), marks = new StringBuilder();
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			fields.append(c == 0 ? "" : ", ").append(quote(columnName(table.getName(), table.getColumnName(c))));
			marks.append(c == 0 ? "?" : ", ?");
		}
		try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + quote(tableName(table.getName()))
				+ " (" + fields + ") VALUES (" + marks + ")"))
		{
			for (int r = first; r < table.getRowCount(); r++)
			{
				for (int c = 0; c < table.getColumnCount(); c++) setValue(ps, c + 1, table, r, c);
				ps.addBatch();
			}
			ps.executeBatch();
		}
		connection.commit();
	}

	/** The database's spelling of the table's name, or null. */
	protected String tableName(String table) throws Exception
	{
		for (String name : getTableNames())
			if (name.equalsIgnoreCase(table)) return name;
		return null;
	}

	/** The database's spelling of the table's field, or null. */
	protected String columnName(String table, String column) throws Exception
	{
		for (String name : getColumnNames(table))
			if (name.equalsIgnoreCase(column)) return name;
		return null;
	}

	protected static String quote(String name)
	{
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	protected static boolean isNumber(int sqlType)
	{
		switch (sqlType)
		{
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
			case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
				return true;
			default:
				return false;
		}
	}

	protected static String sqlType(ColumnType type)
	{
		switch (type)
		{
			case Int: case Short: return "INTEGER";
			case Float: case FloatIBM: return "REAL";
			case Double: return "DOUBLE PRECISION";
			case Bool: return "BOOLEAN";
			default: return "VARCHAR";
		}
	}

	protected static void setValue(PreparedStatement ps, int index, DataTable table, int r, int c) throws Exception
	{
		ColumnType type = table.getColumnType(c);
		if (!table.hasValue(r, c)) ps.setNull(index, Types.NULL);
		else if (type == ColumnType.Text) ps.setString(index, table.getText(r, c));
		else if (type == ColumnType.Bool) ps.setBoolean(index, table.getBoolean(r, c));
		else if (type == ColumnType.Int || type == ColumnType.Short) ps.setInt(index, table.getInt(r, c));
		else ps.setDouble(index, table.getDouble(r, c));
	}
}
