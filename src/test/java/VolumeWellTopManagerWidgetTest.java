/*
 * Opens VolumeWellTopManagerWidget on a temporary project, creates a well table W1 in the
 * program's database, picks its columns, runs the computation, and then checks what it leaves in
 * the program's tables and that it logged an error.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VolumeWellTopManagerWidgetTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
	}

	@Test
	void loadsAWellTableAndStopsAtTheEmptiedCoordinateColumnNames() throws Exception {
		WidgetTestSupport.openWindow(dir);
		DataSource db = AppContext.getInstance().getDataSource();
		db.execute("CREATE TABLE W1 (X DOUBLE PRECISION, Y DOUBLE PRECISION, TOP DOUBLE PRECISION)");
		// Three wells; the third has a NULL Y.
		db.execute("INSERT INTO W1 VALUES (0, 0, 100), (10, 0, 200), (5, NULL, 300)");
		DataTable first = AppContext.getInstance().getFirstTable();
		int x = first.addColumn("x", ColumnType.Double);
		// The first table gets one row, with x = 5, so there is a row the computed column could
		// fill.
		first.setDouble(first.addRow(), x, 5);

		// On opening, the widget selects W1 and lists all three of its rows, including the one
		// with the NULL Y.
		VolumeWellTopManagerWidget widget = WidgetTestSupport.open(VolumeWellTopManagerWidget.class);
		assertEquals("W1", widget.wellSelector.getSelection());
		assertEquals(3, widget.table.getRowCount());

		// errors runs the column choices and the click on the event thread and returns whatever
		// was written to the error stream.
		String log = WidgetTestSupport.errors(() -> {
			widget.xColumnSelector.selectItem("X");
			widget.yColumnSelector.selectItem("Y");
			widget.valueColumnSelector.selectItem("TOP");
			widget.computeButton.doClick();
		});
		// the value column is made, then VolumeWellTopManagerWidget.java:220 looks up the emptied x column name
		assertTrue(first.hasColumn("TOP"));
		// TOP is added to both the first and the second table, but row 0 never gets a value and
		// the failure appears in the log.
		assertTrue(AppContext.getInstance().getSecondTable().hasColumn("TOP"));
		assertFalse(first.hasValue(0, first.getColumnIndex("TOP")));
		assertFalse(log.isEmpty());
	}
}
