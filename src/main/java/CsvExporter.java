import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes fields of the database's tables to a text file of fixed-width columns, one column per FieldSpec: the field
 * (label) of the table (name), each value right-aligned in width characters, as an integer (Int, Short) or a number.
 * Line i holds the i-th value of every field; a field with fewer values is left blank.
 */
public class CsvExporter {

	protected final String path;
	protected final ArrayList<FieldSpec> fields;

	public CsvExporter(String path, ArrayList<FieldSpec> fields) {
		this.path = path;
		this.fields = fields;
	}

	public void export(DataSource tables, ProgressListener progress) throws Exception {
		ArrayList<DataTable> columns = new ArrayList<DataTable>();
		int rows = 0;
		for (FieldSpec field : fields) {
			String table = tables.tableName(field.name);
			DataTable column = tables.query(field.name, "SELECT " + DataSource.quote(tables.columnName(field.name, field.label))
					+ " FROM " + DataSource.quote(table) + " ORDER BY _ROWID_", Defaults.queryOptions);
			columns.add(column);
			rows = Math.max(rows, column.getRowCount());
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(path))) {
			for (int r = 0; r < rows; r++) {
				StringBuilder line = new StringBuilder();
				for (int f = 0; f < fields.size(); f++) {
					DataTable column = columns.get(f);
					String text = "";
					if (r < column.getRowCount() && column.hasValue(r, 0)) {
						ColumnType type = fields.get(f).dataType;
						text = type == ColumnType.Int || type == ColumnType.Short
								? Long.toString(Math.round(column.getDouble(r, 0))) : column.getText(r, 0);
					}
					line.append(String.format("%" + Math.max(1, fields.get(f).width) + "s", text));
				}
				out.write(line.toString());
				out.newLine();
				progress.setProgress(100.0 * (r + 1) / rows);
			}
		}
	}
}
