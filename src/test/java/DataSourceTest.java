/*
 * Runs DataSource against a real database under a temporary folder. It lists tables and columns,
 * queries into a DataTable, writes a column back and drops it, and opens a second database file
 * directly. fill sets the settings file and the database path before asking the shared AppContext
 * for its data source.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSourceTest {
	@TempDir
	File dir;

	/** Points the settings and the program's database at the temporary folder and fills a table PTS. */
	static DataSource fill(File dir) throws Exception {
		// The property selects the settings file, and the next line stores the database path in
		// that file, so the two steps keep this order.
		System.setProperty(Settings5.class.getName(), new File(dir, "settings").getPath());
		Settings5.setString(DataSource.class.getName(), new File(dir, "db").getPath());
		DataSource ds = AppContext.getInstance().getDataSource();
		ds.execute("CREATE TABLE PTS (X DOUBLE PRECISION, Y DOUBLE PRECISION, V DOUBLE PRECISION, NAME VARCHAR)");
		ds.execute("INSERT INTO PTS VALUES (0, 0, 5, 'a'), (10, 10, 7, 'b'), (20, 0, NULL, 'c')");
		return ds;
	}

	@Test
	void opensListsQueriesAndStoresAColumn() throws Exception {
		DataSource ds = fill(dir);
		// On disk, the stored path "db" gains the suffix ".mv.db".
		assertTrue(new File(dir, "db.mv.db").isFile());
		// Names come back upper-case, while hasTable and getColumnNames also accept a lower-case
		// name.
		assertEquals(Arrays.asList("PTS"), ds.getTableNames());
		assertTrue(ds.hasTable("pts"));
		assertEquals(Arrays.asList("X", "Y", "V", "NAME"), ds.getColumnNames("pts"));

		DataTable t = ds.query("pts", "SELECT * FROM PTS ORDER BY X", Defaults.queryOptions);
		// A query leaves its result as the data source's current table.
		assertSame(t, ds.getCurrent());
		assertEquals(3, t.getRowCount());
		assertEquals(ColumnType.Double, t.getColumnType(t.getColumnIndex("v")));
		assertEquals(7.0, t.getDouble(1, t.getColumnIndex("v")));
		// The NULL V in the row with X = 20 reads as having no value rather than as 0.
		assertFalse(t.hasValue(2, t.getColumnIndex("v")));
		assertEquals("b", t.getText(1, t.getColumnIndex("name")));

		// The new Int column w gets 0, 10 and 20; storeColumn writes it into PTS, so the row
		// ordered third by X reads back 20.0.
		int c = t.addColumn("w", ColumnType.Int);
		for (int r = 0; r < 3; r++) t.setInt(r, c, 10 * r);
		ds.storeColumn(t, "w");
		DataTable back = ds.query("pts", "SELECT W FROM PTS ORDER BY X", Defaults.queryOptions);
		assertEquals(20.0, back.getDouble(2, 0));
		ds.dropColumn("pts", "w");
		assertFalse(ds.getColumnNames("PTS").contains("w"));

		TableImpl other = new TableImpl();
		other.setName("more");
		other.addColumn("k", ColumnType.Text);
		other.setText(other.addRow(), 0, "z");
		// The database has no table named after "more" yet; after the store, MORE can be queried
		// and holds "z".
		ds.storeColumn(other, "k");
		assertEquals("z", ds.query("more", "SELECT * FROM MORE", Defaults.queryOptions).getText(0, 0));
	}

	@Test
	void opensADatabaseFileAndLoadsTablesIntoIt() throws Exception {
		// Opens a database file of its own, apart from the one AppContext hands out.
		DataSource ds = DataSource.open(false, new File(dir, "cells").getPath());
		TableImpl cells = new TableImpl();
		cells.setName("cells");
		cells.addColumn("n", ColumnType.Int);
		for (int r = 0; r < 3; r++) cells.setInt(cells.addRow(), 0, r);
		ds.addTable(cells);
		// Only two rows come back, 1 and 2, so loading starts at row index 1.
		ds.loadTable(cells, 1);
		DataTable back = ds.load("CELLS", true);
		assertEquals(2, back.getRowCount());
		assertEquals(2, back.getInt(1, 0));
		// An empty query string is refused with an exception.
		assertThrows(Exception.class, () -> ds.query("CELLS", "", Defaults.queryOptions));
	}
}
