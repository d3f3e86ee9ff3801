/*
 * Opens the main window, creates a WELLS table with three numeric columns and two rows in the
 * application's data source, and opens a MapLayerEditor on it through a click and an answered
 * prompt. It then picks an end column, runs the query, and checks that an error is logged while no
 * graphic is made and no layer reaches the map.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapLayerEditorTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
	}

	@Test
	void opensOnAChosenLayerTableAndStopsAtTheEmptiedQuery() throws Exception {
		WidgetTestSupport.openWindow(dir);
		DataSource db = AppContext.getInstance().getDataSource();
		db.execute("CREATE TABLE WELLS (STARTX DOUBLE PRECISION, ENDX DOUBLE PRECISION, STEP DOUBLE PRECISION)");
		db.execute("INSERT INTO WELLS VALUES (0, 10, 1), (5, 20, 2)");

		WidgetTestSupport.clickLater(MapLayerEditor.class.getSimpleName());
		WidgetTestSupport.answer("WELLS");
		MapLayerEditor[] editor = new MapLayerEditor[1];
		// Polls for up to 200 rounds of 25 ms, about five seconds, until the desktop's selected
		// frame holds the editor. The frame is read on the event thread through invokeAndWait, and
		// the one-element array lets the lambda hand the editor back.
		for (int i = 0; i < 200 && editor[0] == null; i++) {
			Thread.sleep(25);
			SwingUtilities.invokeAndWait(() -> {
				ComponentFrame frame = (ComponentFrame) WidgetTestSupport.window.getDesktop().getSelectedFrame();
				if (frame != null) editor[0] = (MapLayerEditor) frame.getContent();
			});
		}
		assertEquals("WELLS", editor[0].layerName);
		assertEquals(3, editor[0].startCombo.getItemCount());
		assertEquals(3, editor[0].dimensionCombo.getItemCount());

		String log = WidgetTestSupport.errors(() -> {
			editor[0].endCombo.selectItem("ENDX");
			editor[0].runButton.doClick();
		});
		// MapLayerEditor.java:246-250 formats the emptied SQL template: the query is empty, nothing is drawn
		assertTrue(log.contains("JdbcSQL"), log);
		assertNull(editor[0].currentGraphic);
		assertTrue(editor[0].mapPanel.getMap().layers.isEmpty());
	}
}
