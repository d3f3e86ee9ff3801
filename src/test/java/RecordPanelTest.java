/*
 * Puts two source and three receiver positions into AppContext's tables and index maps, and a TR
 * table of traces into a temporary database. A RecordPanel then generates a HistogramSampler; the
 * test checks its buckets and how the next and previous buttons browse them. At the end the shared
 * tables and maps are replaced with empty ones.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordPanelTest {
	@TempDir
	File dir;

	/** Sources at x = 0 (ids 1, 2), receivers at x = 5, 15, 25 (ids 7, 8, 9); the traces join them. */
	@Test
	void samplerFillsTheBucketsAndThePanelBrowsesThem() throws Exception {
		AppContext app = AppContext.getInstance();
		app.firstTable = new TableImpl();
		app.secondTable = new TableImpl();
		for (DataTable t : new DataTable[] { app.firstTable, app.secondTable }) {
			t.addColumn("x", ColumnType.Double);
			t.addColumn("y", ColumnType.Double);
		}
		// No x is set for the sources, so both sit at x = 0. Their ids 1 and 2 map to rows 0 and
		// 1.
		for (int i = 0; i < 2; i++) {
			app.firstTable.addRow();
			app.firstIndexMap.put(1 + i, i);
		}
		for (int i = 0; i < 3; i++) {
			app.secondTable.setDouble(app.secondTable.addRow(), 0, 5 + 10 * i);
			app.secondIndexMap.put(7 + i, i);
		}
		System.setProperty(Settings5.class.getName(), new File(dir, "settings").getPath());
		Settings5.setString(DataSource.class.getName(), new File(dir, "db").getPath());
		DataSource ds = app.getDataSource();
		ds.execute("CREATE TABLE TR (ID INTEGER, S INTEGER, R INTEGER)");
		// Trace 1 spans x 0 to 5, trace 2 spans 0 to 15, and traces 0 and 3 span 0 to 25, which is
		// how the three buckets split them. Trace 4's source id 5 has no index map entry, and the
		// trace is in no bucket.
		ds.execute("INSERT INTO TR VALUES (0, 1, 9), (1, 2, 7), (2, 1, 8), (3, 2, 9), (4, 5, 9)");
		ds.query("TR", "SELECT * FROM TR ORDER BY ID", Defaults.queryOptions); // the table the sampler scans

		RecordPanel panel = new RecordPanel(true, false);
		panel.countField.setText("10");
		panel.generateButton.doClick();
		HistogramSampler sampler = panel.tableModel.generator;
		assertEquals(3, sampler.buckets.size());
		assertEquals(3, panel.tableModel.getRowCount());
		assertArrayEquals(new long[] { 1 }, sampler.buckets.get(0).entries);
		assertArrayEquals(new long[] { 2 }, sampler.buckets.get(1).entries);
		assertArrayEquals(new long[] { 0, 3 }, sampler.buckets.get(2).entries);
		assertEquals(100, panel.progressBar.getMaximum());

		assertEquals(1, panel.getRecord().getCount());
		// Two clicks reach the third bucket, which holds two traces; the trace with ID 3 is its
		// second.
		panel.nextButton.doClick();
		panel.nextButton.doClick();
		assertEquals(2, panel.getRecord().getCount());
		int id = panel.getRecord().getHeader().indexOf(ColumnType.Double.Description, "ID");
		assertEquals(3, panel.getRecord().get(1).getValues().getInt(id));
		panel.previousButton.doClick();
		assertEquals(2, panel.table.getTable().getSelectedRow() + 1);
		assertEquals(1, panel.getRecord().getCount());
		app.firstTable = new TableImpl();
		app.secondTable = new TableImpl();
		app.firstIndexMap = new IndexMap();
		app.secondIndexMap = new IndexMap();
	}
}
