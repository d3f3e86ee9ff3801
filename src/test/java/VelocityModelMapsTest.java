import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ModelSetupDialog's models and the model maps of TomoEikonal3DWidget (BasemapPanel, ContourOptionsPanel). */
class VelocityModelMapsTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
	}

	/** A survey 1000 x 500 on the program's projection (cells of 25). */
	static void survey() {
		Viewport p = AppContext3.getInstance().getProjection();
		p.resetBounds();
		p.includePoint(0, 0);
		p.includePoint(1000, 500);
	}

	/** Shows the modal dialog from a test thread, reads the label on the event thread, then closes it. */
	static String shownSize(ModelSetupDialog dialog, JLabel label) throws Exception {
		Thread shown = new Thread(dialog::showDialog);
		shown.start();
		String[] text = new String[1];
		while (!dialog.isVisible()) Thread.sleep(20);
		SwingUtilities.invokeAndWait(() -> {
			text[0] = label.getText();
			dialog.dispose();
		});
		shown.join(5000);
		return text[0];
	}

	@Test
	void setupSizesEachModelForTheSurveyButStopsAtTheEmptiedLayoutPosition() throws Exception {
		WidgetTestSupport.openWindow(dir);
		survey();
		for (Flags2 kind : new Flags2[] { Flags2.Eikonal3D, Flags2.FWI3D }) {
			ModelSetupDialog[] dialog = new ModelSetupDialog[1];
			String log = WidgetTestSupport.errors(() -> dialog[0] = new ModelSetupDialog(kind, VelocityMode.Linear));
			// ModelSetupDialog.java:149 adds the form under the emptied BorderLayout position: no OK button
			assertTrue(log.contains("unknown constraint"), log);
			assertNull(dialog[0].okButton);
			String size = shownSize(dialog[0], dialog[0].sizeZLabel);
			assertEquals("6", size); // offset range 5 x 50 down in samples 50 apart
			assertEquals("32", dialog[0].sizeXLabel.getText()); // the survey widened by the offset range, cells of 50
			assertEquals("22", dialog[0].sizeYLabel.getText());
		}
		ModelSetupDialog[] layered = new ModelSetupDialog[1];
		WidgetTestSupport.errors(() -> layered[0] = new ModelSetupDialog(Flags2.Layered, VelocityMode.Linear));
		shownSize(layered[0], layered[0].statusLabel);
		assertTrue(layered[0].plot.getMap().layers.get(0) instanceof LayeredModel);
	}

	@Test
	void basemapAndContourPanelsDrawTheChosenModelLayer() throws Exception {
		WidgetTestSupport.openWindow(dir);
		survey();
		EikonalModel model = new EikonalModel(0, 250, 50, 50, true, false, 1500);
		model.setLinearVelocity(2000, 4500);
		AppContext3.getInstance().addEikonalModel(model);

		TomoEikonal3DWidget[] opened = new TomoEikonal3DWidget[1];
		SwingUtilities.invokeAndWait(() -> {
			MainWindowMenusTest.items(WidgetTestSupport.window.getJMenuBar(), WidgetMenuListener.class).get(0).doClick();
			opened[0] = (TomoEikonal3DWidget) ((ComponentFrame) WidgetTestSupport.window.getDesktop().getSelectedFrame()).getContent();
		});
		TomoEikonal3DWidget widget = opened[0];
		BasemapPanel basemap = widget.basemapPanel;
		ContourOptionsPanel contour = widget.contourPanel;
		assertEquals(6, basemap.valueCombo.getItemCount());
		assertEquals("250.0", contour.valueCombo.getItemAt(5));
		WidgetTestSupport.errors(() -> {
			basemap.applyLayers();
			contour.applySelection();
		});
		assertEquals(2000, surface(basemap.mapView), 1e-3);
		assertEquals(2000, surface(contour.mapView), 1e-3);
		assertEquals(BasemapType.Basemap, basemap.mapView.getMap().getSettings().basemap);

		// the source and type combos hold the emptied names only (BasemapPanel.java:31-34, ContourOptionsPanel.java
		// typeCombo items): choosing another source selects the first again, so only the surface layer shows
		WidgetTestSupport.errors(() -> basemap.sourceCombo.setSelectedIndex(1));
		assertEquals(0, basemap.sourceCombo.getSelectedIndex());

		WidgetTestSupport.errors(() -> {
			model.setLinearVelocity(1800, 4000);
			basemap.applyButton.doClick();
			contour.applyButton.doClick();
		});
		assertEquals(1800, surface(basemap.mapView), 1e-3);
		assertEquals(1800, surface(contour.mapView), 1e-3);
		assertEquals(1, contour.mapView.getMap().layers.size());
	}

	static float surface(MapPanel map) {
		return ((Layer) map.getMap().layers.get(0)).getSamples()[0][0];
	}
}
