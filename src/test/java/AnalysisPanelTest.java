/*
 * Drives the analysis panel in a real Swing window against a temporary home folder. Each test
 * points user.home at a JUnit temp folder holding Statics/alpha and Statics/beta, and fills the
 * program's two shared tables with a small grid. The tests pick projects through the panel's
 * source model, press and drag the mouse on the map to draw a profile line, and click through the
 * run wizard. They then check what the profile calculator left in the shared tables, the project
 * and the report window. The tables and the home property are process-wide, so open and close must
 * run as a pair or later tests meet this test's rows and folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalysisPanelTest {

	@TempDir
	File dir;
	String home;

	@BeforeEach
	void projects() throws Exception {
		// The returned old home is kept so close can put it back, and the two projects exist
		// before any window opens.
		home = open(dir, "alpha", "beta");
	}

	/** Makes the named projects under a home folder in dir and fills the program's tables; gives the old home. */
	static String open(File dir, String... projects) {
		// The old value is read before it is overwritten; with the property switched, the panel
		// finds alpha and beta under dir/Statics.
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath());
		// mkdirs also creates the Statics parent on the first call.
		for (String name : projects) new File(dir, "Statics/" + name).mkdirs();
		// the program's tables: positions, the surface and two layers (base elevation, velocity)
		fill(AppContext.getInstance().getSecondTable(), 5);
		fill(AppContext.getInstance().getFirstTable(), 3);
		return home;
	}

	static void fill(DataTable table, int rows) {
		// columns and values are parallel: the value at index c goes into column c.
		String[] columns = { "x", "y", "layer0", "layer1", "layer1Velocity", "layer2", "layer2Velocity" };
		double[] values = { 0, 0, 10, -50, 1500, -200, 3000 };
		for (String c : columns) table.addColumn(c, ColumnType.Double);
		for (int r = 0; r < rows; r++) {
			table.addRow();
			// Only x varies: row r gets 10 * r, so five rows give x 0, 10, 20, 30, 40. Every other
			// column holds one constant in all rows, e.g. layer2Velocity is 3000 throughout.
			for (int c = 0; c < columns.length; c++) table.setDouble(r, c, c == 0 ? 10 * r : values[c]);
		}
	}

	@AfterEach
	void close() throws Exception {
		close(home);
	}

	/** Closes the main window, empties the program's tables and gives the user's home folder back. */
	static void close(String home) throws Exception {
		// Tests that never open a window, such as the dialog and project tests, leave the window
		// null.
		if (WidgetTestSupport.window != null) WidgetTestSupport.close();
		// Both tables are emptied so the next test's fill starts without this test's columns and
		// rows.
		AppContext.getInstance().getFirstTable().removeAll();
		AppContext.getInstance().getSecondTable().removeAll();
		System.setProperty("user.home", home);
	}

	@Test
	void choosesAProjectDrawsALineAndComputesTheProfile() throws Exception {
		WidgetTestSupport.openWindow(dir);
		AnalysisPanel panel = WidgetTestSupport.open(AnalysisPanel.class);
		// On opening, the first project, alpha, is chosen.
		assertEquals("alpha", panel.project.getName());

		SwingUtilities.invokeAndWait(() -> panel.sourceModel.setSelectedItem("beta"));
		assertEquals("beta", panel.project.getName());
		// beta shows two children, the same count as the two layers a new project gets in the last
		// test.
		assertEquals(2, panel.tree.getModel().getChildCount(panel.project));

		ChartPanel map = panel.mainView.editorPanel.getMap();
		// Press, drag and release run in one invokeAndWait, so the map handles the whole gesture
		// on the event thread before the line is read. The line runs from pixel (20, 20) to (60,
		// 40) and is compared through the map's own pixel-to-chart conversion.
		SwingUtilities.invokeAndWait(() -> {
			mouse(map, MouseEvent.MOUSE_PRESSED, 20, 20);
			mouse(map, MouseEvent.MOUSE_DRAGGED, 40, 30);
			mouse(map, MouseEvent.MOUSE_RELEASED, 60, 40);
		});
		SelectionLayer line = panel.seriesList.layers.get(0);
		assertEquals(map.toChartX(20), line.startX, 1e-9);
		assertEquals(map.toChartY(40), line.endY, 1e-9);
		// Only the layer and velocity columns are profiled; x, y and the surface column layer0 are
		// left out.
		assertEquals(java.util.List.of("layer1", "layer1Velocity", "layer2", "layer2Velocity"), line.profileColumns);
		assertTrue(line.getData().getRowCount() > 1);
		// Row 0 of the profile carries 3000, the constant fill wrote into layer2Velocity.
		assertEquals(3000, line.getData().getDouble(0, line.getData().getColumnIndex("layer2Velocity")), 1e-9);

		// invokeLater keeps the test thread free while the click shows the wizard; invokeAndWait
		// would hold it until the click's handler returned.
		SwingUtilities.invokeLater(() -> panel.runButton.doClick());
		StepWizard wizard = WidgetTestSupport.showing(StepWizard.class);
		SwingUtilities.invokeAndWait(() -> {
			// Three next clicks and then finish walk the wizard's pages in order.
			for (int i = 0; i < 3; i++) wizard.nextButton.doClick();
			wizard.finishButton.doClick();
		});
		// An empty invokeAndWait lets the events queued by finish run before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		ProfileCalculator session = panel.session;
		assertSame(panel.project, session.getStack());
		// its layer tables stop at their first column: its name is emptied and a text column refuses "" (ProfileCalculator.java:113);
		// compute runs with every column name emptied, so the label, surface and base columns are the one column ""
		assertEquals(0, session.elevationTable.getColumnCount());
		// The first item's velocity comes out as 1500, the layer1Velocity value in every row.
		assertEquals(1500, panel.project.getItem(0).getSeries(PropertyType.Velocity).getValueStats().getCalculated(), 1e-9);
		DataTable primary = AppContext.getInstance().getSecondTable();
		assertTrue(primary.hasColumn(""));
		// Row 4 is the last of the five rows fill put in the second table.
		assertEquals(0, primary.getDouble(4, primary.getColumnIndex("")), 1e-9);
		assertEquals(8, session.weightCount, 1e-6);
		assertTrue(panel.project.getNames().contains(""));
		assertFalse(AppContext.getInstance().getReportWindow().text.getText().isEmpty());
	}

	@Test
	void aRunAfterChoosingAnotherProjectWorksOnThatProject() throws Exception {
		WidgetTestSupport.openWindow(dir);
		AnalysisPanel panel = WidgetTestSupport.open(AnalysisPanel.class);
		for (String name : new String[] { "alpha", "beta" }) {
			SwingUtilities.invokeAndWait(() -> panel.sourceModel.setSelectedItem(name));
			// For each name the project is chosen, the run is started and the wizard cancelled,
			// and the queue is flushed. The session must then hold the project chosen last; the
			// name is the assertion message.
			SwingUtilities.invokeLater(() -> panel.runButton.doClick());
			StepWizard wizard = WidgetTestSupport.showing(StepWizard.class);
			SwingUtilities.invokeAndWait(wizard.cancelButton::doClick);
			SwingUtilities.invokeAndWait(() -> { });
			assertSame(panel.project, panel.session.getStack(), name);
		}
	}

	@Test
	void withNoProjectADrawnLineHasNoProfile() throws Exception {
		// Deleting Statics leaves no project to choose, so panel.project stays null.
		assertTrue(FileUtils.delete(new File(dir, "Statics").getPath()));
		WidgetTestSupport.openWindow(dir);
		AnalysisPanel panel = WidgetTestSupport.open(AnalysisPanel.class);
		assertNull(panel.project);
		ChartPanel map = panel.mainView.editorPanel.getMap();
		// errors gathers what is reported while the gesture runs. This gesture is a press and
		// release with no drag, and no trace may pass through SelectionLayer.
		String errors = WidgetTestSupport.errors(() -> {
			mouse(map, MouseEvent.MOUSE_PRESSED, 20, 20);
			mouse(map, MouseEvent.MOUSE_RELEASED, 60, 40);
		});
		assertFalse(errors.contains("at SelectionLayer"), errors);
		// The line layer still exists, but its profile has no rows.
		assertEquals(0, panel.seriesList.layers.get(0).getData().getRowCount());
	}

	/**
	 * Builds a left-button event with click count 1 at pixel (x, y) and hands it straight to the
	 * map, skipping the system event queue; callers run it on the event thread.
	 */
	static void mouse(ChartPanel map, int id, int x, int y) {
		map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	@Test
	void creatingAProjectStopsAtTheEntryDialogsEmptiedLayoutPosition() throws Exception {
		WidgetTestSupport.openWindow(dir);
		AnalysisPanel panel = WidgetTestSupport.open(AnalysisPanel.class);
		SwingUtilities.invokeLater(() -> panel.openButton.doClick());
		EntryEditDialog dialog = WidgetTestSupport.showing(EntryEditDialog.class);
		// EntryEditDialog.java:61 adds its table at the emptied BorderLayout position: no name field, no buttons
		assertNull(dialog.okButton);
		// Disposing the dialog without entering anything leaves the project list at alpha and
		// beta.
		SwingUtilities.invokeAndWait(dialog::dispose);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(java.util.List.of("alpha", "beta"), Project2.listAll());
	}

	@Test
	void theLayerTablesButtonCellRunsItsLayersCommand() throws Exception {
		// The listener records each source the workspace reports. Clicking the button editor of
		// row 1 must report exactly one source, a Base-mode layer, and must end the cell edit.
		ArrayList<Object> told = new ArrayList<Object>();
		SwingUtilities.invokeAndWait(() -> {
			EntryEditDialog dialog = new EntryEditDialog();
			dialog.workspace.addListener((source, arg) -> told.add(source));
			int column = dialog.table.getColumn(RowTableModel.BUTTON_COLUMN).getModelIndex();
			assertTrue(dialog.table.editCellAt(1, column));
			((JButton) dialog.table.getEditorComponent()).doClick();
			assertFalse(dialog.table.isEditing());
			dialog.dispose();
		});
		assertEquals(1, told.size());
		assertEquals(LayerKind.Base, ((ProjectLayer) told.get(0)).mode);
	}

	@Test
	void aProjectsLayersAreTheLayerColumnsAndItKeepsTheSeriesItComputed() throws Exception {
		// A new project named gamma is created at once, and exists then reports it.
		Project2 project = new Project2("gamma");
		assertTrue(Project2.exists("gamma"));
		assertEquals(2, project.getLayerCount());
		assertEquals(LayerKind.Base, project.getItem(1).mode);
		// The base layer's elevation series has 5 values, one per row of the second table.
		assertEquals(5, project.getItem(1).getSeries(PropertyType.Elevation).getValues().length);

		AppContext.getInstance().getSecondTable().addColumn("t", ColumnType.Double);
		// Renaming t to itself leaves t in place. Renaming t to u renames the second table's
		// column, and a freshly loaded gamma lists u as its only name.
		project.renameSeries("t", "t");
		project.renameSeries("t", "u");
		assertTrue(AppContext.getInstance().getSecondTable().hasColumn("u"));
		assertEquals(java.util.List.of("u"), new Project2("gamma").getNames());
	}
}
