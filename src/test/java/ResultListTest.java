import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ResultList splits a record view into sections: pages of records, or one per index of an attribute. */
class ResultListTest {

	/** 25 records whose attribute line of table t is 0 for the first ten, 1 for the next ten, 2 for the rest. */
	static MapView view() throws Exception {
		MapView view = new MapView();
		int a = view.getAttributeTable().addAttribute("t", "line", ColumnType.Int);
		for (int r = 0; r < 25; r++)
			view.addRecord().getData().set(a, r / 10);
		return view;
	}

	@Test
	void splitsAViewIntoPagesAndIntoSectionsByIndex() throws Exception {
		ResultList list = new ResultList();
		MapView view = view();
		list.setSource(view);
		list.loadPaged(10);
		assertEquals(3, list.items.size());
		assertEquals(5, list.items.get(2).view.getRecordCount());
		assertSame(view.getRecord(20), list.items.get(2).view.getRecord(0));
		assertEquals("2125", list.getLabel(2)); // the separator between first and last is emptied (L155)

		list.loadRange("line", "t");
		assertEquals(3, list.items.size());
		assertEquals(1, list.items.get(1).start);
		assertEquals(10, list.items.get(1).view.getRecordCount());
		assertSame(view.getRecord(10), list.items.get(1).view.getRecord(0));
		assertEquals("", list.getLabel(1)); // title format emptied (L180)

		list.loadRange("lines", "t"); // an attribute the view does not hold
		assertTrue(list.items.isEmpty());
	}

	@Test
	void pagesHoldTenToAThousandRecordsAndResetGivesTheWholeView() throws Exception {
		ResultList list = new ResultList();
		list.setSource(view());
		list.loadPaged(3);
		assertEquals(3, list.items.size());
		list.loadPaged(5000);
		assertEquals(1, list.items.size());
		list.reset();
		assertSame(list.getSource(), list.items.get(0).view);
		assertEquals("", list.getLabel(5));
	}

	@Test
	void withoutASourceThereAreNoSections() throws Exception {
		ResultList list = new ResultList();
		list.reset();
		list.loadPaged(10);
		list.loadRange("line", "t");
		assertTrue(list.items.isEmpty());
	}
}
