import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TableJoinerTest
{
	/** A table whose one Int column has the program's (emptied) key name, holding the given keys. */
	static DataTable keys(int... values)
	{
		DataTable t = new TableImpl();
		int c = t.addColumn("", ColumnType.Int);
		for (int v : values) t.setInt(t.addRow(), c, v);
		return t;
	}

	@Test
	void reportsTheDuplicateKeyThenStopsAtTheEmptiedColumnNames()
	{
		PairLookup<String> labels = new PairLookup<String>();
		labels.put("a", 5);
		TableJoiner joiner = new TableJoiner(keys(5, 7, 5), keys(7, 9, 7), labels);
		// the second 5 is a duplicate of row 0: a joined row is added
		assertEquals(1, joiner.getJoinedTable().getRowCount());
		assertEquals(5, joiner.getJoinedTable().getInt(0, 0));
		// its seven column names are emptied, so they are one Int column: the label cannot be written
		// (TableJoiner.java:185), rows are not grouped and the join is not ready
		assertEquals(1, joiner.getJoinedTable().getColumnCount());
		assertFalse(joiner.getReady());
	}

	@Test
	void aTableWithoutTheKeyColumnIsNotJoined()
	{
		DataTable left = new TableImpl();
		left.addColumn("id", ColumnType.Int);
		TableJoiner joiner = new TableJoiner(left, keys(1), new PairLookup<String>());
		assertFalse(joiner.getReady());
		assertEquals(0, joiner.getJoinedTable().getRowCount());
	}
}
