/*
 * Tests the editors that sit beside a chart, mostly on the Swing event thread. ChartRangePanel and
 * CurveEditor fix a chart's colour range from their text fields and clear it again, and the main
 * window's menu opens both of them. CheckBoxPanel shows and hides a series, LayoutPanel shows its
 * parts by its options, and DataView builds its scene. HistogramPanel paints log-scaled bars and
 * picks the one under the mouse. Most assertions paint the chart into an image with
 * ChartLayersTest.paint and count or read pixels of a given colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The panels around a chart: ChartRangePanel and CurveEditor, CheckBoxPanel in its widget, HistogramPanel. */
class ChartEditorsTest {

	/** A section whose two layers have the values 1000 and 1500 (and 2000 below). */
	static SurfaceLayer section() {
		// The stub model gives layer k the level 1000 + 500 k, the same at every position, so each
		// layer paints one flat value.
		SurfaceLayer section = new SurfaceLayer(new PlotHost(new SectionModel() {
			public int layerCount() { return 1; }
			public float getLevel(double x, double y, int k) { return 1000 + 500 * k; }
			public float getOffset(double x, double y, int k) { return -100 * k; }
			public double getCenterX() { return 0; }
			public double getCenterY() { return 0; }
			public boolean isRotated() { return false; }
			public double getAngle() { return 0; }
			public double getShiftX() { return 0; }
			public double getShiftY() { return 0; }
		}));
		// Lays the section along the x axis from 0 to 100 before it is handed to a chart.
		section.update(0, 0, 100, 0);
		return section;
	}

	@Test
	void chartRangePanelFixesAndResetsTheChartsColourRange() throws Exception {
		ArrayList<Object> changes = new ArrayList<>();
		// invokeAndWait runs the body on the event thread and rethrows a failed assertion wrapped
		// in an InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			ChartListener listener = changes::add; // the panel holds it weakly
			ChartRangePanel panel = new ChartRangePanel(listener);
			panel.plot.setSize(120, 120);
			panel.plot.addLayer(section(), 0);
			// A first paint lets the chart work out its range from the layer, and the panel then
			// shows that range in its high field.
			ChartLayersTest.paint(panel.plot);
			assertEquals(1500, panel.getModel().getMax());
			assertEquals(1500, Double.parseDouble(panel.highField.getText()), 1); // the chart told the panel

			// Ticking the box enables the fields; posting one action on the low field applies both
			// values and fires a single change.
			panel.enableCheckBox.doClick();
			assertTrue(panel.lowField.isEnabled());
			panel.lowField.setText("1200");
			panel.highField.setText("1600");
			panel.lowField.postActionEvent();
			assertEquals(1, changes.size());
			BufferedImage image = ChartLayersTest.paint(panel.plot);
			assertEquals(1200, panel.getModel().getMin()); // the fixed range stays
			// With the range fixed at 1200..1600, the value 1000 falls below it and its colour
			// must be absent, while the 1500 layer still fills more than 100 pixels.
			assertEquals(0, ChartLayersTest.count(image, panel.getModel().colorAt(1000)));
			assertTrue(ChartLayersTest.count(image, panel.getModel().colorAt(1500)) > 100);

			// Reset drops the fixed range, so the next paint falls back to the data's own minimum
			// of 1000, and the listener gets a second change.
			panel.resetButton.doClick();
			ChartLayersTest.paint(panel.plot);
			assertEquals(1000, panel.getModel().getMin());
			assertEquals(2, changes.size());
		});
	}

	@Test
	void curveEditorSetsAndClearsTheChartsCurve() throws Exception {
		ArrayList<Object> changes = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			ChartListener listener = changes::add;
			CurveEditor editor = new CurveEditor(listener);
			editor.plot.setSize(120, 120);
			editor.plot.addLayer(section(), 0);
			ChartLayersTest.paint(editor.plot);
			// refresh(null) copies the chart's current range into the fields, so the minimum field
			// shows the data's 1000.
			editor.refresh(null);
			assertEquals(1000, Double.parseDouble(editor.minField.getText()), 1);

			editor.enableBox.doClick();
			editor.minField.setText("500");
			editor.maxField.setText("900");
			// Posting on the max field applies both fields, and the listener receives the editor
			// itself as the source.
			editor.maxField.postActionEvent();
			assertEquals(500, editor.getCurve().getMin());
			assertEquals(900, editor.getCurve().getMax());
			assertEquals(1, changes.size());
			assertSame(editor, changes.get(0));
			BufferedImage image = ChartLayersTest.paint(editor.plot);
			assertEquals(0, ChartLayersTest.count(image, editor.getCurve().colorAt(1000))); // above the range: not drawn

			// Clearing removes the user range, so after a paint the curve's maximum returns to the
			// data's 1500.
			editor.clearButton.doClick();
			ChartLayersTest.paint(editor.plot);
			assertEquals(1500, editor.getCurve().getMax());
		});
	}

	/** From WidgetMenu each range editor opens on the desktop over its own chart. */
	@Test
	void rangeEditorsOpenFromTheMainWindowsMenu(@org.junit.jupiter.api.io.TempDir java.io.File dir) throws Exception {
		// close is called in finally, so the window is shut even when an assertion fails.
		WidgetTestSupport.openWindow(dir);
		try {
			assertNotNull(WidgetTestSupport.open(ChartRangePanel.class).plot.getCurve());
			assertNotNull(WidgetTestSupport.open(CurveEditor.class).plot.getCurve());
		} finally {
			WidgetTestSupport.close();
		}
	}

	@Test
	void checkBoxPanelShowsOrHidesItsSeries() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TwoDStackedDatabaseWidget widget = new TwoDStackedDatabaseWidget();
			DataTable t = new TableImpl();
			// The three rows are (0,0), (10,5) and (20,10); the largest x, 20, becomes the chart's
			// maximum x once the series is shown.
			int x = t.addColumn("x", ColumnType.Double), y = t.addColumn("y", ColumnType.Double);
			for (int r = 0; r < 3; r++) {
				t.addRow();
				t.setDouble(r, x, r * 10);
				t.setDouble(r, y, r * 5);
			}
			ChartSeries series = new ChartSeries();
			series.setData(t);
			series.setXColumn("x");
			series.setYColumn("y");
			series.drawSymbols = true;
			series.symbolSize = 5;
			series.symbolType = SymbolType.FilledSquare;
			series.color = Color.green;
			widget.checkBoxes.leftModel = series;
			ChartPanel chart = widget.map.getMap();
			chart.setSize(120, 120);

			// The primary box toggles the left series: the first click shows the green squares and
			// the second hides them again.
			widget.checkBoxes.primaryBox.doClick();
			assertTrue(ChartLayersTest.count(ChartLayersTest.paint(chart), Color.green) > 30);
			assertEquals(20, chart.getMaxX());
			widget.checkBoxes.primaryBox.doClick();
			assertEquals(0, ChartLayersTest.count(ChartLayersTest.paint(chart), Color.green));
			widget.checkBoxes.secondaryBox.doClick(); // no series on the right
			assertEquals(0, ChartLayersTest.count(ChartLayersTest.paint(chart), Color.green));
		});
	}

	@Test
	void chartPageShowsItsPartsByItsOptions() {
		LayoutPanel page = new LayoutPanel();
		TraceSet data = new TraceSet();
		page.setData(data);
		assertSame(data, page.legendPanel.data);
		page.updateVisibility(true, 0, true, false, true, true);
		assertTrue(page.tabPanel.isVisible());
		assertFalse(page.legendPanel.isVisible()); // no page to show a legend for
		assertFalse(page.axisPanel.isVisible());
		assertTrue(page.summaryPanel.isVisible());
		page.hideAll();
		assertFalse(page.titleLabel.isVisible());

		ChartPanel chart = ChartLayersTest.chart();
		DataView view = new DataView(null, new Curve(), chart);
		// The scene holds two layers: the data set comes first and the second layer sits at order
		// 9999.
		assertEquals(2, view.scene.getLayers().size());
		assertSame(view.dataset, view.scene.getLayers().get(0).data);
		assertEquals(9999, view.scene.getLayers().get(1).order);
		// the scene paints its data set on its chart: a column of sample cells per trace, coloured by the chart's scale
		TraceSet set = new TraceSet();
		// Two traces of two samples each, with values 1 and 3 and then 2 and 4, so the colour
		// scale's maximum is 4.
		set.add(new TraceEntry(new FrameSource(new float[] { 1, 3 }, 1, 0)));
		set.add(new TraceEntry(new FrameSource(new float[] { 2, 4 }, 1, 0)));
		view.dataset.setData(set);
		BufferedImage image = ChartLayersTest.paint(chart);
		assertEquals(4, chart.getCurve().getMax());
		// Data point (-0.25, 1.5) lies in the first trace's column, and the test expects it to
		// take the colour of 3, that trace's second sample.
		assertEquals(chart.getCurve().colorAt(3).getRGB(), image.getRGB(chart.toPixelX(-0.25), chart.toPixelY(1.5)));
	}

	@Test
	void histogramPanelDrawsItsBarsAndPicksTheOneUnderTheMouse() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			HistogramPanel panel = new PickHistogramWidget().histogram;
			ArrayList<Object> repaints = new ArrayList<>();
			// Each repaint request is recorded, so the test can tell whether a hover changed the
			// picked bar.
			panel.repainter.addListener((source, arg) -> repaints.add(source));
			panel.background = Color.white;
			panel.setSize(300, 200);
			panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 150, 50, 0, false));
			assertTrue(repaints.isEmpty()); // nothing drawn yet

			// Four bins with counts 1, 10, 100 and 0; the empty last bin draws no bar, so its
			// column stays background white.
			panel.data = new HistogramData(new int[] { 1, 10, 100, 0 });
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			panel.paintComponent(image.createGraphics());
			assertTrue(panel.painted);
			int[] bars = panel.barPositions;
			// The bar area ends 40 pixels above the 200-pixel height; one more pixel is taken off
			// to land on its last row.
			int bottom = 200 - 40 - 1;
			assertEquals(Color.blue.getRGB(), image.getRGB(bars[2], bottom));
			assertEquals(Color.white.getRGB(), image.getRGB(bars[3], bottom));
			// the bar of 100 reaches the top of the log scale, the bar of 10 half way
			assertEquals(Color.blue.getRGB(), image.getRGB(bars[2], 20));
			assertEquals(Color.white.getRGB(), image.getRGB(bars[1], 40));

			// A move three pixels right of bar 2's position picks that bar and asks for exactly
			// one repaint.
			panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, bars[2] + 3, 50, 0, false));
			assertEquals(2, panel.hoveredBar);
			assertEquals(1, repaints.size());
		});
	}
}
