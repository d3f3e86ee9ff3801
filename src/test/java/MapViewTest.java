import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The record view serves DataGrid too: a table copies into a view's records and back, attributes found by name. */
class MapViewTest {

	@Test
	void aTableCopiesIntoAViewAndBack() throws Exception {
		DataTable table = new TableImpl(); // no title: its attributes go under a null table name
		int v = table.addColumn("v", ColumnType.Double);
		int f = table.addColumn("f", ColumnType.Bool);
		table.addRow();
		table.addRow();
		table.setDouble(1, v, 2.5);
		table.setBool(1, f, true);
		MapView view = new MapView();
		table.copyTo(view);
		table.copyTo(view); // the attributes are there already: the same indices, new records
		assertEquals(4, view.getRecordCount());
		assertEquals(1, view.getAttributeTable().indexOfAttribute(null, "f"));
		assertTrue(view.getRecord(1).getData().getBoolean(1));

		DataTable back = new TableImpl();
		back.addColumn("v", ColumnType.Double);
		back.copyFrom(view);
		assertEquals(4, back.getRowCount());
		assertEquals(2.5, back.getDouble(1, 0));
	}
}
