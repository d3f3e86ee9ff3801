import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TextDataImporter and ErrorBarCalculator on the program's first and second tables. */
class TableToolsTest
{
	@AfterEach
	void emptyTheProgramsTables()
	{
		WidgetTestSupport.emptyTables();
	}

	@TempDir
	Path dir;

	/** Fills a table with one Int id column under the program's (emptied) id column name. */
	static DataTable ids(DataTable t, int... ids)
	{
		t.removeAll();
		int c = t.addColumn("", ColumnType.Int);
		for (int id : ids) t.setInt(t.addRow(), c, id);
		return t;
	}

	/** How many of this process's open file handles are on the file (Linux). */
	static long openHandles(Path file) throws java.io.IOException
	{
		Path real = file.toRealPath();
		try (java.util.stream.Stream<Path> handles = Files.list(Path.of("/proc/self/fd")))
		{
			return handles.filter(h -> {
				try { return Files.readSymbolicLink(h).equals(real); } catch (java.io.IOException e) { return false; }
			}).count();
		}
	}

	@Test
	void importsAFixedColumnTextFileIntoTheFirstAndSecondTables() throws Exception
	{
		AppContext app = AppContext.getInstance();
		ids(app.getFirstTable(), 11, 12);
		ids(app.getSecondTable(), 12, 13);
		Path file = dir.resolve("values.txt");
		// id in characters 12-20, value in characters 25-35
		Files.writeString(file, String.format("%12s%08d%5s%10.2f%n%12s%08d%5s%10.2f%n", "", 12, "", 3.25, "", 99, "", 1.0));
		TextDataImporter.loadData(file.toString(), app.getFirstTable());
		TextDataImporter.loadData(file.toString(), app.getSecondTable());
		// the id and the value column have the same emptied name, so the values go into the (Int) id column
		assertEquals(1, app.getFirstTable().getColumnCount());
		assertEquals(-9999.0, app.getFirstTable().getDouble(0, 0));
		assertEquals(3.0, app.getFirstTable().getDouble(1, 0));
		assertEquals(3.0, app.getSecondTable().getDouble(0, 0));
		assertEquals(-9999.0, app.getSecondTable().getDouble(1, 0));
		assertEquals(0, openHandles(file));
		// processAll: the value column is reset, then the file named by an emptied string (TextDataImporter.java:15)
		// cannot be opened, nothing is read
		ids(app.getFirstTable(), 12);
		TextDataImporter.processAll();
		assertEquals(-9999, app.getFirstTable().getInt(0, 0));
	}

	@Test
	void addsTheErrorBarColumns()
	{
		AppContext app = AppContext.getInstance();
		DataTable t = app.getFirstTable();
		t.removeAll();
		int r = t.addRow();
		t.setDouble(r, t.addColumn(Defaults.getCrColumn(0), ColumnType.Double), 5);
		t.setDouble(r, t.addColumn(Defaults.getCrColumn(1), ColumnType.Double), 10);
		t.setDouble(r, t.addColumn(Defaults.getStdColumn(1), ColumnType.Double), 2);
		t.setDouble(r, t.addColumn(Defaults.getExtraColumn(1), ColumnType.Double), 1);
		ErrorBarCalculator.recalculateAll();
		// both error-bar columns have emptied names: one column is added, holding the lower bar last written
		assertEquals(5, t.getColumnCount());
		assertEquals(3.5921, t.getDouble(r, 4), 1e-4);
	}
}
