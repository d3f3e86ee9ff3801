/*
 * Tests TableIndexer, which gives each row of a trace set an id per distinct key pair, writes it
 * into id, output and link columns it adds to the header, and fills a summary table with one row
 * per id. The header names come from the class's private strings array, read by reflection, so the
 * test builds and reads the same columns. A row whose filter word is 0 gets no summary row, and
 * bulk mode reads ids already held in the rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class TableIndexerTest
{
	/** The header names as TableIndexer decodes them when it loads. */
	static String[] names() throws Exception
	{
		// setAccessible is needed because the field is private; get(null) works because it is
		// static.
		Field f = TableIndexer.class.getDeclaredField("strings");
		f.setAccessible(true);
		return (String[]) f.get(null);
	}

	/** A trace set with the key pair words (s[4],s[5]) and (s[4],s[2]), an amplitude word and the filter word. */
	static TraceSet traces(String[] s, int[][] rows)
	{
		TraceSet set = new TraceSet();
		TraceHeader h = set.getHeader();
		int first = h.addColumn(s[4], s[5], ColumnType.Int);
		int second = h.addColumn(s[4], s[2], ColumnType.Int);
		int amp = h.addColumn(s[4], "amp", ColumnType.Double);
		int active = h.addColumn(s[1], s[7], ColumnType.Int);
		for (int[] row : rows)
		{
			TraceEntry e = new TraceEntry(null);
			e.getValues().setDouble(first, row[0]);
			e.getValues().setDouble(second, row[1]);
			e.getValues().setDouble(amp, row[2] / 2.0);
			e.getValues().setDouble(active, row[3]);
			set.add(e);
		}
		return set;
	}

	@Test
	void idsByKeyPairAndSummaryTable() throws Exception
	{
		String[] s = names();
		DataTable summary = new TableImpl();
		TableIndexer indexer = new TableIndexer(summary, false);
		// Each row gives the first key, the second key, twice the amplitude, and the active flag;
		// the amplitude is stored halved, so 3 becomes 1.5.
		TraceSet set = traces(s, new int[][] { { 1, 1, 3, 1 }, { 1, 2, 5, 1 }, { 1, 1, 7, 1 }, { 2, 1, 9, 1 } });
		indexer.processRows(set);
		int id = set.getHeader().indexOf(s[4], s[4]);
		int out = set.getHeader().indexOf(s[4], s[0]);
		int link = set.getHeader().indexOf(s[1], s[0]);
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++)
		{
			ids[i] = set.get(i).getValues().getInt(id);
			assertEquals(ids[i], set.get(i).getValues().getInt(out));
			assertEquals(ids[i], set.get(i).getValues().getInt(link));
		}
		// The pairs (1,1), (1,2), (1,1), (2,1) get ids 1, 2, 1, 3: a repeated pair reuses its id,
		// and each new pair takes the next number from 1.
		assertArrayEquals(new int[] { 1, 2, 1, 3 }, ids);
		assertEquals(3, summary.getRowCount(), "one summary row per id");
		int amp = summary.getColumnIndex("amp");
		assertEquals(1.5, summary.getDouble(0, amp), "the first row of an id fills its summary row");
		// Summary row 2 belongs to id 3, whose only row has amplitude 9 / 2 = 4.5, and its s[0]
		// column holds 3.
		assertEquals(4.5, summary.getDouble(2, amp));
		assertEquals(3, summary.getInt(2, summary.getColumnIndex(s[0])));
	}

	@Test
	void inactiveRowsAndBulkMode() throws Exception
	{
		String[] s = names();
		DataTable summary = new TableImpl();
		TraceSet set = traces(s, new int[][] { { 1, 1, 3, 0 }, { 1, 2, 5, 1 } });
		new TableIndexer(summary, false).processRows(set);
		int out = set.getHeader().indexOf(s[4], s[0]);
		assertEquals(-9999, set.get(0).getValues().getInt(out), "an inactive row gets no summary row");
		assertEquals(1, summary.getRowCount());

		TableIndexer bulk = new TableIndexer(new TableImpl(), true);
		TraceSet plain = new TraceSet();
		plain.getHeader().addColumn(s[4], s[5], ColumnType.Int);
		plain.add(new TraceEntry(null));
		bulk.processRows(plain);
		assertEquals(1, plain.getHeader().size(), "bulk mode needs the id word and leaves the set alone");
		// Makes the first row active, so both rows hold ids when bulk mode reads them.
		set.get(0).getValues().setDouble(set.getHeader().indexOf(s[1], s[7]), 1);
		bulk.processRows(set);
		assertEquals(2, bulk.table.getRowCount(), "bulk mode takes the ids from the rows");
	}
}
