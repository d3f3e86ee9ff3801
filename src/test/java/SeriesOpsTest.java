/*
 * Tests SeriesOps, whose static methods write into the single Int column of a trace set built by
 * traces. applyDefault fills it from the projection or, when AppContext's rateTable holds a
 * ViewTransform, from that line's index-to-Y mapping. applyTransform changes values only while
 * AppContext.transformEnabled is true. Tests change shared AppContext state and restore it in
 * finally blocks, and the after-each hook empties the program's tables so keyed rows do not carry
 * over into the next test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** SeriesOps' field names are emptied, so every field it reads and writes is the one header word ("", ""). */
class SeriesOpsTest
{
	@AfterEach
	void emptyTheProgramsTables()
	{
		WidgetTestSupport.emptyTables();
	}

	/**
	 * Builds one entry per value, stored in column c, the header's only column, so each test reads
	 * its result back at index 0.
	 */
	static TraceSet traces(double... values)
	{
		TraceSet set = new TraceSet();
		int c = set.getHeader().addColumn("", "", ColumnType.Int);
		for (double v : values)
		{
			TraceEntry e = new TraceEntry(null);
			e.getValues().setDouble(c, v);
			set.add(e);
		}
		return set;
	}

	/**
	 * Clears t and gives it one Double row holding value, registering that row under id; for
	 * example keyed(first, ids, 3, 5) maps id 3 to row 0, which holds 5.
	 */
	static DataTable keyed(DataTable t, IndexMap ids, int id, double value)
	{
		t.removeAll();
		int c = t.addColumn("", ColumnType.Double);
		int r = t.addRow();
		t.setDouble(r, c, value);
		ids.put(id, r);
		return t;
	}

	@Test
	void positionsFromTheStationLineOrTheProjection() throws Exception
	{
		AppContext app = AppContext.getInstance();
		TraceSet set = traces(2);
		assertTrue(SeriesOps.applyDefault(set), "without a station line the projection's cells are used");
		app.getProjection().updateFromPixel(2, 2);
		assertEquals(app.getProjection().worldY, set.get(0).getValues().getDouble(0));

		ViewTransform line = new ViewTransform();
		line.setScale(10);
		line.setOrigin(100, 200);
		line.extendBounds(130, 200, 10); // indexes 2 and 4 along the line
		assertEquals(2, line.getLowerBound());
		assertEquals(4, line.getUpperBound());
		// Setting rateTable makes applyDefault take the station-line path; it is set back to null
		// in finally so later tests use the projection again.
		app.rateTable = line;
		try
		{
			set = traces(3);
			assertTrue(SeriesOps.applyDefault(set));
			assertEquals(line.indexToY(3), set.get(0).getValues().getDouble(0));
		}
		finally
		{
			app.rateTable = null;
		}
		assertFalse(SeriesOps.applyRange(new TraceSet()), "a set without the index word is refused");
	}

	@Test
	void transformMultipliesTheLookedUpValuesAndSetsTheSign() throws Exception
	{
		AppContext app = AppContext.getInstance();
		TraceSet set = traces(4);
		SeriesOps.applyTransform(set, false);
		assertEquals(4, set.get(0).getValues().getDouble(0), "transforms are off");

		app.transformEnabled = true;
		try
		{
			SeriesOps.applyTransform(set, false);
			assertEquals(16, set.get(0).getValues().getDouble(0));
			assertEquals(1, set.get(0).state.sign);

			// Keys id 3 to 5 in the first table and id 5 to 7 in the second; the call with true
			// that follows is expected to give -49 and sign -1.
			keyed(app.getFirstTable(), app.getFirstIndexMap(), 3, 5);
			keyed(app.getSecondTable(), app.getSecondIndexMap(), 5, 7);
			set = traces(3);
			SeriesOps.applyTransform(set, true);
			assertEquals(-49, set.get(0).getValues().getDouble(0), "an odd sign word turns the product");
			assertEquals(-1, set.get(0).state.sign);
		}
		finally
		{
			// Restores the flag even when an assertion fails, because AppContext is one shared
			// instance.
			app.transformEnabled = false;
		}
	}
}
