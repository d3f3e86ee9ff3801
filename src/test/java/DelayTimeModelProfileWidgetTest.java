/*
 * Opens the profile widget in a test window and draws straight lines through its input model. Each
 * drawn line fills the next of three profile series in turn, sampled linearly or logarithmically
 * according to the chosen radio button. Choosing the first profile in the combo then leaves a
 * single series view.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DelayTimeModelProfileWidgetTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
	}

	/**
	 * A drag is replayed as press, one drag at the midpoint, and release; the coordinates are
	 * passed directly, and the MouseEvent only supplies the source and button 1.
	 */
	static void drawLine(DelayTimeModelProfileWidget widget, double x1, double y1, double x2, double y2) {
		MouseEvent e = new MouseEvent(widget, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		widget.inputModel.handleMouse(new MouseEventData(MouseEventType.MousePressed, e, x1, y1));
		widget.inputModel.handleMouse(new MouseEventData(MouseEventType.MouseDragged, e, (x1 + x2) / 2, (y1 + y2) / 2));
		widget.inputModel.handleMouse(new MouseEventData(MouseEventType.MouseReleased, e, x2, y2));
	}

	@Test
	void eachLineDrawnUpdatesTheNextProfileInTurn() throws Exception {
		WidgetTestSupport.openWindow(dir);
		DelayTimeModelProfileWidget widget = WidgetTestSupport.open(DelayTimeModelProfileWidget.class);
		assertEquals(3, widget.profileView.getComponentCount());

		WidgetTestSupport.errors(() -> {
			widget.linearRadio.setSelected(true);
			// The line from (0,0) to (300,400) is 500 long, so linear sampling every 100 gives six
			// points ending at (300,400).
			drawLine(widget, 0, 0, 300, 400);
			drawLine(widget, 0, 0, 0, 50);
		});
		DataTable first = widget.profileView.seriesModels.get(0).getData();
		assertEquals(6, first.getRowCount()); // 0, 100 ... 400 and the end at 500
		assertEquals(300, first.getDouble(5, 0), 1e-9);
		assertEquals(400, first.getDouble(5, 1), 1e-9);
		// The 50-long vertical line has only its two end points.
		assertEquals(2, widget.profileView.seriesModels.get(1).getData().getRowCount());
		// The third profile stays empty until a third line is drawn.
		assertEquals(0, widget.profileView.seriesModels.get(2).getData().getRowCount());

		WidgetTestSupport.errors(() -> {
			widget.logRadio.setSelected(true);
			drawLine(widget, 0, 0, 1000, 0);
		});
		// the third profile: 0, 100, 200, 400, 800, 1000
		assertEquals(6, widget.profileView.seriesModels.get(2).getData().getRowCount());

		// Selecting index 0 reduces the profile view to one component.
		WidgetTestSupport.errors(() -> widget.profileCombo.setSelectedIndex(0));
		assertEquals(1, widget.profileView.getComponentCount());
	}
}
