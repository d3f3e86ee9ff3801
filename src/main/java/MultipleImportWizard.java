import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the import of several projects at once: the user picks a text table with a header line and one row per
 * project (its group name and its file). completed tells whether a table was chosen.
 */
public class MultipleImportWizard {

	public boolean completed;
	protected File tableFile;

	public MultipleImportWizard() {
		final String path = FileDialogs.chooseFile(null, null);
		if (path != null) {
			tableFile = new File(path);
			completed = true;
		}
	}

	/** The chosen table: the column names from its first line, a text row for each further line. */
	public DataTable loadTable() throws Exception {
		final List<String> lines = Files.readAllLines(tableFile.toPath());
		final TableImpl table = new TableImpl();
		table.setName(tableFile.getName());
		final ArrayList<String> names = CsvParser.split(lines.get(0));
		for (String name : names) {
			table.addColumn(name, ColumnType.Text);
		}
		for (int i = 1; i < lines.size(); i++) {
			final ArrayList<String> cells = CsvParser.split(lines.get(i));
			if (cells.isEmpty()) {
				continue;
			}
			final int row = table.addRow();
			for (int c = 0; c < cells.size() && c < names.size(); c++) {
				table.setText(row, c, cells.get(c));
			}
		}
		return table;
	}

	public File getSourceInfo() {
		return tableFile;
	}

	public File getTargetInfo() {
		return tableFile.getParentFile();
	}

	public String getPath() {
		return tableFile.getAbsolutePath();
	}

	public double getRate() {
		return 0;
	}
}
