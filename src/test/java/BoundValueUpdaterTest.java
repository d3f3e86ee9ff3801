/*
 * Checks that BoundValueUpdater replaces -999 values in a scanned table. In table mode the value
 * comes from TableCell entries keyed by the first table's key column; in grid mode it comes from
 * cells keyed by rounded end positions. Each scanned row names two points by id, and the ids
 * resolve through the program's index maps. points must therefore fill those tables first, and
 * they are emptied after every test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The updater's key column names are emptied: its key columns are the columns named "". */
class BoundValueUpdaterTest
{
	@AfterEach
	void emptyTheProgramsTables()
	{
		WidgetTestSupport.emptyTables();
	}

	/** Points (x, y, key) of the program's first or second table, mapped by ids 1, 2 ... */
	static void points(DataTable t, IndexMap ids, double[][] points)
	{
		// removeAll first, so the table holds exactly these three columns and rows.
		t.removeAll();
		t.addColumn("x", ColumnType.Double);
		t.addColumn("y", ColumnType.Double);
		t.addColumn("", ColumnType.Int);
		for (int i = 0; i < points.length; i++)
		{
			int r = t.addRow();
			// Each point's three values go to x, y and the key column. Ids start at 1, so point i
			// is id i + 1 mapped to row r.
			for (int c = 0; c < 3; c++) t.setDouble(r, c, points[i][c]);
			ids.put(i + 1, r);
		}
	}

	/** The scanned table: value, first id, second id, second key ("") per row. */
	static DataTable rows(ColumnType type, int[][] rows)
	{
		DataTable t = new TableImpl();
		t.addColumn("value", type);
		t.addColumn("a", ColumnType.Int);
		t.addColumn("b", ColumnType.Int);
		t.addColumn("", ColumnType.Int);
		for (int[] row : rows)
		{
			int r = t.addRow();
			// All four values go in through setInt, the value column included, whatever its type.
			for (int c = 0; c < 4; c++) t.setInt(r, c, row[c]);
		}
		return t;
	}

	static TableCell cell(float value, int key)
	{
		TableCell cell = new TableCell();
		// A cell holds one value and the set of row keys it answers for.
		cell.value = value;
		cell.keys.add(key);
		return cell;
	}

	@Test
	void tableModeFillsTheNullMarkedRowsFromTheLookup() throws Exception
	{
		AppContext app = AppContext.getInstance();
		points(app.getFirstTable(), app.getFirstIndexMap(), new double[][] { { 0, 0, 100 }, { 0, 0, 200 } });
		points(app.getSecondTable(), app.getSecondIndexMap(), new double[][] { { 1, 1, 0 } });
		// Row 0 has id 1 and key 7. Id 1 is the first-table point with key 100, and its cell (1.5)
		// holds key 7, so -999 becomes 1.5. Row 2 also has id 1 but key 9, which that cell lacks.
		DataTable t = rows(ColumnType.Float, new int[][] { { -999, 1, 1, 7 }, { 5, 2, 1, 8 }, { -999, 1, 1, 9 } });
		PairLookup<TableCell> lookup = new PairLookup<TableCell>();
		// The lookup is keyed by the first table's key values 100 and 200, not by ids.
		lookup.put(cell(1.5f, 7), 100);
		lookup.put(cell(2.5f, 8), 200);
		BoundValueUpdater updater = new BoundValueUpdater(null, t, lookup, "value");
		updater.scan(t, null);
		assertEquals(1.5, t.getDouble(0, 0));
		assertEquals(5, t.getDouble(1, 0), "a set value is kept");
		assertEquals(-999, t.getDouble(2, 0), "a key the cell lacks leaves the row");
		// The marker is put back and the updater disabled, so a second scan can show that nothing
		// is written.
		t.setFloat(0, 0, -999);
		updater.enabled = false;
		updater.scan(t, null);
		assertEquals(-999, t.getDouble(0, 0), "a disabled updater writes nothing");
	}

	@Test
	void gridModeLooksUpTheRoundedEndCells() throws Exception
	{
		AppContext app = AppContext.getInstance();
		points(app.getFirstTable(), app.getFirstIndexMap(), new double[][] { { 1.2, 2.0, 0 } });
		points(app.getSecondTable(), app.getSecondIndexMap(), new double[][] { { 3.4, 4.6, 0 } });
		DataTable t = rows(ColumnType.Int, new int[][] { { -999, 1, 1, 0 } });
		GridCell cell = new GridCell();
		cell.value = 7.5f;
		// The end key (3, 5) is the second-table point (3.4, 4.6) rounded; the cell itself is
		// keyed (1, 2), the first point (1.2, 2.0) rounded.
		cell.ends.put(true, 3, 5);
		PairLookup<GridCell> grid = new PairLookup<GridCell>();
		grid.put(cell, 1, 2);
		new BoundValueUpdater(null, 1.0, t, grid, "value").scan(t, null);
		// The Int value column keeps 7 of the cell's 7.5.
		assertEquals(7, t.getInt(0, 0));
	}
}
