/*
 * Tests the mouse tools on a chart by sending synthetic mouse events through dispatchEvent. The
 * mouse helper turns data coordinates into pixels with the chart's scale and offset, and adds the
 * button-1 mask only to drags so the tools see a held button. ClickDrawTool gathers points until a
 * double click and then notifies its listeners, while DragLineTool follows a press, a drag and a
 * release. The tests paint the chart and check a pixel on the drawn line.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The mouse tools on a chart: ClickDrawTool digitises a polyline, DragLineTool drags a line; a chart hands its clicks to each. */
class ChartToolsTest {

	static void mouse(ChartPanel chart, int id, double x, double y, int clicks, int button) {
		// Rounds to the nearest pixel; with a scale of 1 and an offset of 10, for instance, data x
		// 10 lands on pixel 20.
		int px = (int) Math.round(x * chart.getScaleX() + chart.getOffsetX());
		int py = (int) Math.round(y * chart.getScaleY() + chart.getOffsetY());
		int mask = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0;
		chart.dispatchEvent(new MouseEvent(chart, id, 0, mask, px, py, clicks, false, button));
	}

	@Test
	void theSketchMapHandsEachClickToTheSketchAndToThePointer() {
		FeatureSelectionPanel panel = new FeatureSelectionPanel(false, true);
		ChartPanel chart = panel.editorPanel.getMap();
		chart.setSize(120, 120);
		chart.setRange(0, 100, 0, 100);
		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON1);
		// One press on the map both adds a sketch point and moves the pointer to x 10.
		assertEquals(1, panel.sketchTool.pointCount);
		assertEquals(10, panel.pointer.x, 1);
	}

	@Test
	void clickDrawToolFollowsTheMouseAndReportsItsLine() {
		ChartPanel chart = ChartLayersTest.chart();
		ClickDrawTool tool = new ClickDrawTool();
		ArrayList<Object> reports = new ArrayList<>();
		tool.addListener((source, arg) -> reports.add(source));
		chart.setInputModel(tool);

		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON1);
		mouse(chart, MouseEvent.MOUSE_PRESSED, 70, 40, 1, MouseEvent.BUTTON1);
		// A move adds no point and only updates the tracked mouse position.
		mouse(chart, MouseEvent.MOUSE_MOVED, 90, 90, 0, MouseEvent.NOBUTTON);
		assertEquals(2, tool.pointCount);
		assertEquals(70, tool.xCoords[1], 1);
		assertEquals(90, tool.mouseY, 1);
		BufferedImage image = ChartLayersTest.paint(chart);
		// (40, 30) is the midpoint of the segment from (10, 20) to (70, 40), so the yellow line
		// passes through it.
		assertEquals(Color.yellow.getRGB(), image.getRGB((int) (40 * chart.getScaleX() + chart.getOffsetX()), (int) (30 * chart.getScaleY() + chart.getOffsetY())));
		assertTrue(reports.isEmpty());

		// A press at the same place with a click count of 2 saves the line, sends one report and
		// clears the points.
		mouse(chart, MouseEvent.MOUSE_PRESSED, 70, 40, 2, MouseEvent.BUTTON1); // double click ends the line
		assertEquals(1, reports.size());
		assertEquals(2, tool.savedCount);
		// distances[0] is 10, the first point's x, and values hold each point's y, so the second
		// value is 40.
		assertEquals(10, tool.distances[0], 1);
		assertEquals(40, tool.values[1], 1);
		assertEquals(0, tool.pointCount);

		// with a calibration the values get the linear and offset terms
		tool.calibration = new Calibration();
		tool.calibration.linearCorrection = true;
		tool.calibration.scale = 1000;
		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON1);
		mouse(chart, MouseEvent.MOUSE_PRESSED, 80, 20, 2, MouseEvent.BUTTON1);
		assertEquals(2, reports.size());
		// With linear correction and a scale of 1000, the first value becomes 30 rather than 20.
		assertEquals(20 + 10, tool.values[0], 1);

		// other buttons do nothing; reset drops the points
		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON2);
		assertEquals(0, tool.pointCount);
		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 20, 1, MouseEvent.BUTTON1);
		tool.reset();
		assertEquals(0, tool.pointCount);
	}

	@Test
	void dragLineToolFollowsADragAndReportsItsLine() {
		ChartPanel chart = ChartLayersTest.chart();
		DragLineTool tool = new DragLineTool();
		ArrayList<Object> reports = new ArrayList<>();
		// Each report records whether the tool had already been released at that moment.
		tool.addListener((source, arg) -> reports.add(tool.released));
		chart.setInputModel(tool);

		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 10, 1, MouseEvent.BUTTON1);
		mouse(chart, MouseEvent.MOUSE_DRAGGED, 50, 60, 0, MouseEvent.NOBUTTON);
		assertTrue(tool.dragging);
		assertEquals(50, tool.endX, 1);
		BufferedImage image = ChartLayersTest.paint(chart);
		assertEquals(Color.blue.getRGB(), image.getRGB((int) (25 * chart.getScaleX() + chart.getOffsetX()), (int) (30 * chart.getScaleY() + chart.getOffsetY())));
		mouse(chart, MouseEvent.MOUSE_RELEASED, 80, 40, 1, MouseEvent.BUTTON1);
		// The drag sends one report before the release and one after it, giving false and then
		// true.
		assertEquals(java.util.List.of(false, true), reports);
		assertFalse(tool.dragging);
		// After the release, startX reads 0 while the end holds the release point (80, 40).
		assertEquals(0, tool.startX);
		assertEquals(80, tool.endX, 1);
		assertEquals(40, tool.endY, 1);

		// a trace set with no traces leaves the tool waiting
		tool.setTrack(new TraceSet(), "t");
		mouse(chart, MouseEvent.MOUSE_PRESSED, 10, 10, 1, MouseEvent.BUTTON1);
		assertFalse(tool.dragging);
	}
}
