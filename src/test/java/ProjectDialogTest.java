import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ProjectDialog, opened from the main window's JDialog menu, and the term model of its ResourceOptimizer. */
class ProjectDialogTest {
	@TempDir
	File dir;
	AppContext app = AppContext.getInstance();
	DataTable first, second;

	@BeforeEach
	void setUp() throws Exception {
		first = app.firstTable;
		second = app.secondTable;
		app.firstTable = new TableImpl();
		app.secondTable = new TableImpl();
		DataSourceTest.fill(dir);
		SwingUtilities.invokeAndWait(() -> app.addWindow(DialogMenuTest.window = new ProjectWindow(false)));
	}

	@AfterEach
	void tearDown() throws Exception {
		app.firstTable = first;
		app.secondTable = second;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** A term file of points "x, y, w, u". */
	File term(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	@Test
	void opensOnTheOptimizersFileListAndStopsAtItsEmptiedLayoutPosition() throws Exception {
		ProjectDialog dialog = DialogMenuTest.open(ProjectDialog.class);
		SwingUtilities.invokeAndWait(() -> { });
		assertSame(app.getResourceOptimizer(), dialog.store);
		assertEquals(0, dialog.fileList.getTermCount()); // the optimizer's session file is not there yet
		// ProjectDialog.java:91 adds the editor under the emptied BorderLayout position "": the layout refuses it, the
		// buttons are not added and the dialog never shows
		assertEquals(1, dialog.getContentPane().getComponentCount());
		assertFalse(dialog.isVisible());

		// the list it edits tells the dialog and its editor of each file added: OK only while every term file is valid
		File good = term("t1.txt", "0, 0, 10, 0\n5, 5, 20, 1\n");
		SwingUtilities.invokeAndWait(() -> dialog.fileList.addFile(good.getPath()));
		assertTrue(dialog.okButton.isEnabled());
		assertEquals(Color.BLUE, dialog.statusLabel.getForeground());
		assertEquals(1, dialog.editorPanel.table.getRowCount());
		String bad = new File(dir, "missing.txt").getPath();
		SwingUtilities.invokeAndWait(() -> dialog.fileList.addFile(bad));
		assertFalse(dialog.okButton.isEnabled());
		assertEquals("22", dialog.statusLabel.getText()); // the last file is checked too
		assertEquals(2, dialog.editorPanel.table.getRowCount());
		SwingUtilities.invokeAndWait(() -> dialog.fileList.addFile(good.getPath()));
		assertEquals("32", dialog.statusLabel.getText()); // emptied texts around the file count and the bad number
	}

	@Test
	void aTermIsTheNearestPointOfItsFile() throws Exception {
		DebugConfig config = new DebugConfig();
		File list = term("list.txt", term("t1.txt", "0, 0, 10, 0\n100, 0, 30, 2\n").getPath() + "\n"
				+ term("t2.txt", "0 0 x 1\n").getPath() + "\n");
		config.load(list.getPath());
		assertEquals(2, config.getTermCount());
		assertTrue(config.evaluate(1, 80, 0));
		assertEquals(30, config.wValue);
		assertEquals(2, config.uValue);
		assertFalse(config.hasTerm(2)); // not a number
		assertFalse(config.evaluate(3, 0, 0));
		assertFalse(config.isValid());
		assertEquals(new File(dir, "t2.txt").getPath(), config.errorMessage);
		config.load(new File(dir, "none").getPath());
		assertEquals(0, config.getTermCount());
	}

	@Test
	void propagationRaisesEachTermAboveThePreviousOne() throws Exception {
		ResourceOptimizer ro = new ResourceOptimizer(getClass().getSimpleName(), app);
		ro.settings.addFile(term("t1.txt", "0, 0, 10, 0\n").getPath());
		for (DataTable t : new DataTable[] { app.getFirstTable(), app.getSecondTable() }) {
			t.addRow();
			for (String c : new String[] { "u0", "u1", "w0", "w1" }) t.setDouble(0, t.addColumn(c, ColumnType.Double), 5);
		}
		assertTrue(ro.propagateForwardBoth());
		assertEquals(6, app.getSecondTable().getDouble(0, app.getSecondTable().getColumnIndex("u1")));
		assertFalse(ro.propagateForwardBoth());
		assertFalse(ro.propagateBackwardBoth()); // from term 2 on: one term only
	}

	@Test
	void termColumnsStopAtTheEmptiedPositionColumnNames() throws Exception {
		ResourceOptimizer ro = new ResourceOptimizer(getClass().getSimpleName(), app);
		ro.settings.addFile(term("t1.txt", "0, 0, 10, 0\n").getPath());
		DataTable pts = app.getDataSource().load("PTS", false);
		ro.populateRow(pts, 1);
		// the term's columns are added, but ResourceOptimizer.java:444-445 look for the emptied x and y column names:
		// no value is set and nothing reaches the database
		assertTrue(pts.hasColumn("w1") && pts.hasColumn("u1") && pts.hasColumn("ea1") && pts.hasColumn("o1"));
		assertFalse(pts.hasValue(0, pts.getColumnIndex("w1")));
		assertFalse(app.getDataSource().getColumnNames("PTS").contains("W1"));
	}

	@Test
	void adjustmentsOfATraceSet() throws Exception {
		ResourceOptimizer ro = new ResourceOptimizer(getClass().getSimpleName(), app);
		ro.settings.addFile(term("t1.txt", "0, 0, 10, 0\n").getPath()); // term 1 spans 0 to 10
		TraceSet set = new TraceSet();
		// the optimizer's own column names are emptied, so they are all the one column ("", "")
		int own = set.getHeader().addColumn("", "", ColumnType.Double);
		int[] cols = { set.getHeader().addColumn("", "u1", ColumnType.Double),
				set.getHeader().addColumn("", "w1", ColumnType.Double),
				set.getHeader().addColumn("", "o1", ColumnType.Double),
				set.getHeader().addColumn("", "ea1", ColumnType.Double) };
		double[][] values = { { 5, 100, 300, -10, 0 }, { 50, 100, 300, -10, 0 } };
		for (double[] v : values) {
			TraceEntry e = set.addRow();
			e.getValues().setDouble(own, v[0]);
			for (int c = 0; c < 4; c++) e.getValues().setDouble(cols[c], v[c + 1]);
		}
		ro.computeAdjustments(set);
		// trace 0 lies in term 1: Y = 1000 * 1 / 200, its gain 1 + 1 + 1 - 5 + 10 = 8 is term 1's mean, on every trace
		assertEquals(1, set.get(0).getValues().getInt(own));
		assertEquals(0, set.get(1).getValues().getInt(own));
		assertEquals(8, set.get(1).getValues().getDouble(cols[3]), 1e-6);

		ro.applyAdjustments(set, true, true, true, true, true);
		// ResourceOptimizer.java:277: the optimal column's emptied name is the term column, which l.286 sets to 0
		// before l.287 reads the term: no trace has a term, none is corrected
		assertEquals(0, set.get(0).getValues().getInt(own));
		assertFalse(set.get(0).valid);
		assertEquals(0, set.get(0).getAccumulator().sum());
	}
}
