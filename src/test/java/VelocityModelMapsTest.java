import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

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
		Viewport p = AppContext.getInstance().getProjection();
		p.resetBounds();
		p.includePoint(0, 0);
		p.includePoint(1000, 500);
	}

	/** Opens ModelSetupDialog from the main window's menu for the kind, linear velocities; returns it shown. */
	static ModelSetupDialog openSetup(ModelKind kind) throws Exception {
		WidgetTestSupport.clickLater(ModelSetupDialog.class.getSimpleName());
		WidgetTestSupport.answer(kind);
		WidgetTestSupport.answer(VelocityMode.Linear);
		return WidgetTestSupport.showing(ModelSetupDialog.class);
	}

	@Test
	void setupSizesEachModelForTheSurveyButStopsAtTheEmptiedLayoutPosition() throws Exception {
		WidgetTestSupport.openWindow(dir);
		survey();
		for (ModelKind kind : new ModelKind[] { ModelKind.Eikonal3D, ModelKind.FWI3D }) {
			ModelSetupDialog dialog = openSetup(kind);
			// ModelSetupDialog.java:149 adds the form under the emptied BorderLayout position: no content, no OK
			assertNull(dialog.okButton);
			String[] size = new String[3];
			SwingUtilities.invokeAndWait(() -> {
				size[0] = dialog.sizeXLabel.getText();
				size[1] = dialog.sizeYLabel.getText();
				size[2] = dialog.sizeZLabel.getText();
				dialog.dispose();
			});
			// the survey widened by the offset range (5 x 50), cells of 50; depth samples 50 apart down to it
			assertArrayEquals(new String[] { "32", "22", "6" }, size);
		}
		ModelSetupDialog layered = openSetup(ModelKind.Layered);
		SwingUtilities.invokeAndWait(layered::dispose);
		assertTrue(layered.plot.getMap().layers.get(0) instanceof LayeredModel);
	}

	@Test
	void basemapAndContourPanelsDrawTheChosenModelLayer() throws Exception {
		WidgetTestSupport.openWindow(dir);
		survey();
		EikonalModel model = new EikonalModel(0, 250, 50, 50, true, false, 1500);
		model.setLinearVelocity(2000, 4500);
		AppContext.getInstance().addEikonalModel(model);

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
