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

	@Test
	void aTextColumnCopiesIntoTheNewRecordsOfAViewAndBackIntoNewRows() throws Exception {
		DataTable table = new TableImpl();
		int name = table.addColumn("name", ColumnType.Text);
		table.addRow();
		table.setText(0, name, "A1");
		MapView view = new MapView();
		view.addRecord(); // a record the view holds already
		table.copyTo(view);
		assertEquals("", view.getRecord(0).getData().getString(0));
		assertEquals("A1", view.getRecord(1).getData().getString(0));

		table.copyFrom(view);
		assertEquals(3, table.getRowCount());
		assertEquals("A1", table.getText(0, name));
		assertEquals("A1", table.getText(2, name));
	}
}
