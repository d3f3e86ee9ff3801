import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GridInterpolator's sample table and the grid layer it fills, drawn on a chart. */
class GridInterpolatorTest {

	@TempDir
	File dir;

	@Test
	void sampleTableStopsAtTheEmptiedQueryAndTheLayerCoversTheProjection() throws Exception {
		DataSourceTest.fill(dir);
		assertNull(GridInterpolator.buildSampleTable("NONE", "X", "Y", "V")); // no such table
		assertNull(GridInterpolator.buildSampleTable("PTS", "X", "Y", "V")); // its SQL is emptied (GridInterpolator.java:141)

		Viewport projection = AppContext.getInstance().getProjection();
		projection.setCellSize(10, 20);
		projection.setSize(4, 3);
		Layer layer = GridInterpolator.interpolateGrid("PTS", "X", "Y", "V", 100);
		assertEquals(4, layer.getColumnCount());
		assertEquals(3, layer.getRowCount());
		assertEquals(30, layer.getX(3, 2), 1e-9);
		assertEquals(40, layer.getY(3, 2), 1e-9);
		assertEquals(0, layer.getSamples()[3][2]); // nothing interpolated

		// the layer draws its cells in the colours of their values
		for (int c = 0; c < 4; c++) for (int r = 0; r < 3; r++) layer.getSamples()[c][r] = c;
		ChartPanel chart = ChartLayersTest.chart();
		chart.addLayer(layer, 0);
		BufferedImage image = ChartLayersTest.paint(chart);
		assertEquals(0, chart.getMinX(), 1e-9);
		assertEquals(3, chart.getCurve().getMax(), 1e-9);
		assertTrue(ChartLayersTest.count(image, chart.getCurve().colorAt(3)) > 100);
		layer.visible = false;
		assertEquals(0, ChartLayersTest.count(ChartLayersTest.paint(chart), chart.getCurve().colorAt(3)));
	}
}
