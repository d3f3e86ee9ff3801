/*
 * Fills the MatchModel singleton with single-column tables for the match set and for the A and B
 * points, and maps ids to rows. It checks which match rows NearestPointFinder selects around a
 * click, and that the selection is passed to the model's view listeners.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** The finder's column names are emptied, so every column it asks for is the one column named "". */
class NearestPointFinderTest
{
	static DataTable column(ColumnType type, double... values)
	{
		DataTable t = new TableImpl();
		int c = t.addColumn("", type);
		for (double v : values) t.setDouble(t.addRow(), c, v);
		return t;
	}

	@Test
	void selectsTheShortestPairsAroundTheClick()
	{
		MatchModel m = MatchModel.getInstance();
		m.matchSet = new DataTableModel(column(ColumnType.Int, 1, 2, 3, 4));
		m.pointsA = column(ColumnType.Double, 0, 10, 1);
		m.pointsB = column(ColumnType.Double, 2, 10, 1.5, 1);
		m.indexMapA = new IndexMap();
		m.indexMapB = new IndexMap();
		// Ids 1 to 3 map to rows 0 to 2 of points A, and ids 1 to 4 map to rows 0 to 3 of points
		// B. So match id 4 has a B point but no A point.
		for (int id = 1; id <= 3; id++) m.indexMapA.put(id, id - 1);
		for (int id = 1; id <= 4; id++) m.indexMapB.put(id, id - 1);
		AtomicReference<Object> shown = new AtomicReference<Object>();
		m.views.addListener((source, arg) -> shown.set(arg));

		Selection sel = new Selection();
		NearestPointFinder.findNearest(sel, 1, 1, 1, 2);
		assertTrue(sel.valid);
		assertEquals(2, sel.rows.size(), "pair 2 is too far, pair 4 has no point A");
		assertEquals(0, sel.rows.get(0));
		assertEquals(2, sel.rows.get(1));
		assertSame(sel, shown.get());

		Selection one = new Selection();
		NearestPointFinder.findNearest(one, 1, 1, 1, 1);
		assertEquals(1, one.rows.size());
		assertEquals(2, one.rows.get(0), "the shorter pair wins");

		Selection none = new Selection();
		NearestPointFinder.findNearest(none, 50, 50, 1, 2);
		assertFalse(none.valid);
		assertSame(one, m.selection, "nothing found leaves the selection");
	}
}
