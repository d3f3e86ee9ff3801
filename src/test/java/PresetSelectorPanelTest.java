/*
 * Each test opens a project named alpha in a temporary folder and closes it afterwards. The first
 * test saves a default series, opens an AnalysisPanel and clicks a series node to open a
 * PointPicker. It enters a value and finishes the StepWizard on its PresetSelectorPanel page, then
 * checks the stored settings and the written value. The other tests build a PresetSelectorPanel
 * with no default series, or call Project2.setSampleValue and ImportSettingsValidator directly.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The point picker's settings: its PresetSelectorPanel page (through StepWizard) and ImportSettingsValidator. */
class PresetSelectorPanelTest {

	@TempDir
	File dir;
	String home;

	@BeforeEach
	void project() throws Exception {
		home = AnalysisPanelTest.open(dir, "alpha");
	}

	@AfterEach
	void close() throws Exception {
		AnalysisPanelTest.close(home);
	}

	@Test
	void aPickedValueIsSetWithThePresetPagesSettings() throws Exception {
		// the default series the page's presets rest on
		DataTable series0 = new TableImpl();
		series0.addColumn("x", ColumnType.Double);
		series0.addColumn("y", ColumnType.Double);
		// One row with y = 2 and x left unset.
		series0.setDouble(series0.addRow(), 1, 2);
		new File(AppContext.getVelocityFolder()).mkdirs();
		series0.save(FileUtils.combine(AppContext.getVelocityFolder(), Defaults.primaryName(0)));

		WidgetTestSupport.openWindow(dir);
		AnalysisPanel panel = WidgetTestSupport.open(AnalysisPanel.class);
		Project2 project = panel.project;
		project.selectVertex(1, true);
		ProjectLayer item = project.getItem(1);
		DataSeries series = item.getSeries(PropertyType.Elevation);
		// The layer node has to be expanded on the event thread first. JTree.getPathBounds gives
		// no bounds for a series row that is hidden under a collapsed node.
		SwingUtilities.invokeAndWait(() -> panel.tree.expandPath(new TreePath(new Object[] { project, item })));
		Rectangle r = panel.tree.getPathBounds(new TreePath(new Object[] { project, item, series }));
		// The click lands two pixels inside the node's left edge and halfway down its row.
		// invokeLater is used rather than invokeAndWait so the test thread can go on to wait for
		// the PointPicker that the click opens.
		SwingUtilities.invokeLater(() -> panel.tree.dispatchEvent(new MouseEvent(panel.tree, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, r.x + 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1)));
		PointPicker picker = WidgetTestSupport.showing(PointPicker.class);
		SwingUtilities.invokeLater(() -> {
			picker.valueField.setText("77");
			picker.okButton.doClick();
		});

		StepWizard wizard = WidgetTestSupport.showing(StepWizard.class);
		PresetSelectorPanel page = (PresetSelectorPanel) wizard.steps.get(0).component;
		SwingUtilities.invokeAndWait(() -> {
			// the placeholder and three entries for each layer's preset
			assertEquals(1 + 3 * project.getLayerCount(), page.presetCombo.getItemCount());
			page.presetCombo.setSelectedIndex(5);
			// every entry is the same emptied string, so the combo finds the first (PresetSelectorPanel.java:46-52, 122)
			assertEquals(0, page.presetCombo.getSelectedIndex());
			wizard.finishButton.doClick();
		});
		// An empty task run through invokeAndWait returns only after the events queued by the
		// finish click have run.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(wizard.completed);
		Selection settings = picker.getSettings();
		assertTrue(settings.primary);
		assertEquals(0, settings.presetIndex);
		assertEquals("", settings.selection);
		// the value went to the selected point's table, whatever the preset
		assertEquals(77, series.getSecondaryValue(1), 1e-9);
	}

	@Test
	void withoutTheDefaultSeriesThePageOffersOnlyThePlaceholder() throws Exception {
		// These settings ask for a secondary preset at index 2 of 2. With no default series saved,
		// the page resets them to the primary placeholder at index 0.
		Selection settings = new Selection();
		settings.presetCount = 2;
		settings.secondary = true;
		settings.presetIndex = 2;
		PresetSelectorPanel page = new PresetSelectorPanel(settings);
		assertEquals(1, page.presetCombo.getItemCount());
		assertTrue(settings.primary);
		assertFalse(settings.secondary);
		assertEquals(0, settings.presetIndex);
	}

	@Test
	void theValidatorRefusesDisabledOrBusySettingsAndTheValueStays() throws Exception {
		Project2 project = new Project2("alpha");
		project.selectVertex(1, true);
		DataSeries series = project.getItem(1).getSeries(PropertyType.Elevation);
		double before = series.getSecondaryValue(1);
		Selection settings = new Selection();
		// Both a disabled setting and a nonzero status make setSampleValue throw, and the sample
		// keeps its earlier value.
		settings.enabled = false;
		Exception e = assertThrows(Exception.class, () -> project.setSampleValue(settings, project.getItem(1), series, 9));
		assertEquals("", e.getMessage());
		settings.enabled = true;
		settings.status = 1;
		assertThrows(Exception.class, () -> project.setSampleValue(settings, project.getItem(1), series, 9));
		assertEquals(before, series.getSecondaryValue(1), 1e-9);

		// a drawn polygon is the zone the settings' limit mode names
		settings.status = 0;
		settings.limitMode = LimitMode.Inside;
		// The polygon is the application's shared counters object. Its coordinates are reset in
		// finally so later tests do not see this triangle.
		Counters polygon = AppContext.getInstance().getCounters();
		polygon.xs = new double[] { 0, 1, 1 };
		polygon.ys = new double[] { 0, 0, 1 };
		try {
			ImportSettingsValidator validator = new ImportSettingsValidator(settings);
			assertTrue(validator.insideZone);
			assertFalse(validator.outsideZone);
		} finally {
			polygon.xs = polygon.ys = new double[0];
		}
	}
}
