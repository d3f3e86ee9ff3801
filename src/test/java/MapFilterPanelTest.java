/*
 * Tests MapFilterPanel on the trace set the application context holds as its shown record. Points
 * are added to and removed from the numbered collections and branches kept in AppContext. The
 * branch option check box is shared across panels through AppContext.branchOption. All of this
 * static state is reset after each test so it does not carry over into others.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapFilterPanelTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
		AppContext app = AppContext.getInstance();
		app.shownRecord = null;
		app.collections.clear();
		app.branches.clear();
		app.branchOption = false;
	}

	/** The map's last shown trace set: from (100, 200) 50 along x, two traces, the second 30 away; its point in collection 1. */
	static TraceSet shown() {
		TraceSet set = new TraceSet();
		set.startX = 100;
		set.startY = 200;
		set.length = 50;
		set.getHeader().addColumn("g", "id", ColumnType.Double);
		set.addTrace().getRange().value = 4;
		TraceEntry far = set.addTrace();
		far.getRange().count = 1;
		far.getRange().value = 30;
		AppContext.getInstance().shownRecord = set;
		// Registers the set's start point in collection 1, which is the collection the panel then
		// adds to.
		AppContext.getInstance().addToCollection(1, 100, 200);
		return set;
	}

	@Test
	void addsAndDeletesTheShownSetsPointsAndSharesTheBranchOption() throws Exception {
		WidgetTestSupport.openWindow(dir);
		TraceSet set = shown();
		MapFilterPanel panel = WidgetTestSupport.open(MapFilterPanel.class);
		assertSame(set, panel.currentCollection);
		// The status label shows the set's length, 50.
		assertEquals("50", panel.statusLabel.getText());
		AppContext app = AppContext.getInstance();

		SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
		// Add appends the set's end point: the start (100, 200) plus 50 along x gives (150, 200),
		// placed at index 1 after the start point.
		assertArrayEquals(new double[] { 150, 200 }, app.collections.get(1).get(1));
		SwingUtilities.invokeAndWait(() -> panel.deleteButton.doClick());
		// Delete takes out one point, leaving the end point (150, 200) as the only one.
		assertEquals(1, app.collections.get(1).size());
		assertArrayEquals(new double[] { 150, 200 }, app.collections.get(1).get(0));

		// the set's point in a branch: adding goes there
		app.addToBranch(2, 100, 200);
		SwingUtilities.invokeAndWait(() -> panel.addButton.doClick());
		// With the start point also in branch 2, the new point goes to that branch and collection
		// 1 keeps its single point.
		assertEquals(2, app.branches.get(2).size());
		assertEquals(1, app.collections.get(1).size());

		// A second panel, made before the click, must follow the option through the shared state.
		MapFilterPanel other = new MapFilterPanel();
		SwingUtilities.invokeAndWait(() -> panel.optionCheckBox.doClick());
		assertTrue(app.branchOption);
		assertTrue(other.optionCheckBox.isSelected());
	}

	@Test
	void filteringStopsAtTheEmptiedIdColumnNames() throws Exception {
		WidgetTestSupport.openWindow(dir);
		shown();
		MapFilterPanel panel = WidgetTestSupport.open(MapFilterPanel.class);
		// The number of saved history states before filtering; filtering is expected to add
		// exactly one.
		int saved = HistoryManager.getInstance().states.size();
		String log = WidgetTestSupport.errors(() -> panel.filterButton.doClick());
		// the trace 30 away is over the cutoff (20): its id column, looked up by emptied names (l.143-144), is -1 (l.154)
		assertEquals(saved + 1, HistoryManager.getInstance().states.size());
		assertTrue(log.contains("MapFilterPanel.java:154"), log);
	}
}
