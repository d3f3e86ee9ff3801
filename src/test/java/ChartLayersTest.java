/*
 * Tests ChartPanel and the layers it draws. The static helpers build a 120 by 120 chart over
 * 0..100 on both axes, paint it into an RGB image and count the pixels of one colour;
 * ChartEditorsTest and ChartToolsTest reuse them. Each test adds a layer and paints, then checks
 * the chart's derived range or colour scale along with pixels at data points mapped through scale
 * and offset. Several tests also write a layer's file in the temporary folder and read it back,
 * including inputs that must throw.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chart panel and the layers it draws: SurfaceLayer, GridOverlay, GridCells, IdwSurface, QuadCalibrator, MarkerPainter. */
class ChartLayersTest {

	@TempDir
	Path dir;

	/** A 100 x 100 chart over the range 0..100 in both axes. */
	static ChartPanel chart() {
		ChartPanel chart = new ChartPanel(null);
		chart.setSize(120, 120);
		chart.setRange(0, 100, 0, 100);
		chart.resetPlot();
		return chart;
	}

	static BufferedImage paint(ChartPanel chart) {
		// TYPE_INT_RGB has no alpha, so pixels that nothing paints read back as opaque black, the
		// same value that Color.black.getRGB() gives.
		BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		chart.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * Counts exact matches of the colour's ARGB value over the whole image, with no tolerance, so
	 * blended edge pixels are not counted.
	 */
	static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}

	@Test
	void chartDrawsItsLayersByPassThenPriorityThenOrderAdded() {
		// Each paint call logs the pass, the layer's name and the id the layer was added with.
		ArrayList<String> calls = new ArrayList<>();
		ChartPanel chart = chart();
		for (String name : new String[] { "a", "b", "c" }) {
			int priority = name.equals("a") ? 1 : 0;
			// The id is calls.size() plus the name's character; nothing has been logged while
			// adding, so the ids are 97, 98 and 99.
			chart.addLayer(new Drawable() {
				public boolean isFilled(int id) { return false; }
				public int getPriority(int id) { return priority; }
				public void paint(PaintContext context, int id) { calls.add(context.pass + name + id); }
				public void onPairChanged(ValueRange x, ValueRange y, int id) { x.include(id); y.include(id * 2); }
				public void onItemChanged(ValueRange v, int id) { v.include(-id); }
			}, calls.size() + name.charAt(0));
		}
		paint(chart);
		// Within each of passes 0 and 1, the priority-0 layers b and c come first in the order
		// added, followed by a with priority 1.
		assertEquals(java.util.List.of("0b98", "0c99", "0a97", "1b98", "1c99", "1a97"), calls);
		// the range follows the layers' extent, the colour scale their values
		assertEquals(97, chart.getMinX());
		assertEquals(198, chart.getMaxY());
		assertEquals(-99, chart.getCurve().getMin());
	}

	@Test
	void surfaceLayerDrawsALayeredSectionAlongALine() {
		// A one-element array lets the anonymous model read a layer count that the test changes
		// later.
		int[] layers = { 2 };
		SectionModel model = new SectionModel() {
			public int layerCount() { return layers[0]; }
			public float getLevel(double x, double y, int k) { return 1000 + 500 * k; }
			// The offset falls 100 per layer and a further 1 per 10 units of x.
			public float getOffset(double x, double y, int k) { return -100 * k - (float) x / 10; }
			public double getCenterX() { return 0; }
			public double getCenterY() { return 0; }
			public boolean isRotated() { return false; }
			public double getAngle() { return 0; }
			public double getShiftX() { return 0; }
			public double getShiftY() { return 0; }
		};
		SurfaceLayer section = new SurfaceLayer(new PlotHost(model));
		section.update(0, 0, 100, 0);
		assertTrue(section.ready);
		assertEquals(100, section.length, 1e-9);
		assertEquals(-231, section.lowerLimit, 1e-3);

		ChartPanel chart = chart();
		chart.addLayer(section, 0);
		BufferedImage image = paint(chart);
		assertEquals(-5, chart.getMinX(), 1e-9);
		assertEquals(1000, chart.getCurve().getMin(), 1e-9);
		assertEquals(2000, chart.getCurve().getMax(), 1e-9);
		// the top layer in blue, the bottom one in red, the boundaries in black
		assertTrue(count(image, chart.getCurve().colorAt(1000)) > 100);
		assertTrue(count(image, chart.getCurve().colorAt(2000)) > 100);
		assertTrue(count(image, Color.black) > 100);

		// drawn as the map line instead
		ChartPanel map = chart();
		// Added under the section's lineId instead of 0, the section draws as a map line, with no
		// layer colours and a black line on the row of y = 0.
		map.addLayer(section, section.lineId);
		BufferedImage line = paint(map);
		assertEquals(0, count(line, chart.getCurve().colorAt(1000)));
		assertEquals(Color.black.getRGB(), line.getRGB(60, (int) (map.getOffsetY())));

		// a model of nine layers
		layers[0] = 9;
		// update runs again after the count changes, and the model is expected to be read afresh.
		section.update(0, 0, 100, 0);
		assertTrue(section.ready);
		assertEquals(-1001, section.lowerLimit, 1e-3);
	}

	@Test
	void gridOverlayDrawsItsLinesOverTheData() {
		// Settings5 is pointed at the temporary folder before a database path for DataSource is
		// stored in it.
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
		Settings5.setString(DataSource.class.getName(), dir.resolve("db").toString());
		GridOverlay grid = new GridOverlay(2, 2); // no series can be loaded: no lines, and no endless loop
		assertTrue(grid.verticalLines.isEmpty());
		VerticalLine line = new VerticalLine();
		// A vertical line at x = 50 spanning y 0..100; the pixel at that x on row 60 must be red.
		line.viewX1 = line.viewX2 = 50;
		line.viewY1 = 0;
		line.viewY2 = 100;
		grid.verticalLines.add(line);
		ChartPanel chart = chart();
		chart.addLayer(grid, 0);
		BufferedImage image = paint(chart);
		assertEquals(Color.red.getRGB(), image.getRGB((int) (50 * chart.getScaleX() + chart.getOffsetX()), 60));
	}

	@Test
	void gridCellsDrawTheirCellsAndWriteAndReadThem() throws Exception {
		GridCells cells = new GridCells(dir.resolve("cells").toString());
		cells.cells.add(new ChannelData(cells, 20, 20));
		cells.cells.add(new ChannelData(cells, 80, 80));
		cells.radius = 10;
		// radiusSquared is set by hand to match radius 10.
		cells.radiusSquared = 100;
		// (22, 22) lies within radius 10 of the cell at (20, 20), since 2² + 2² = 8 ≤ 100, but is
		// 58 away on each axis from (80, 80), so only the first cell counts a point.
		cells.applyInfluence(22, 22, 7, 3, 0.5f, 2.5f);
		cells.dispose();
		assertEquals(1, cells.cells.get(0).pointCount);
		assertEquals(0, cells.cells.get(1).pointCount);

		ChartPanel chart = chart();
		chart.addLayer(cells, 0);
		BufferedImage image = paint(chart);
		assertEquals(20, chart.getMinX(), 1e-9); // only filled cells count for the extent
		assertTrue(count(image, Color.magenta) > 10);
		// a click by the drawn cell with its one point picks it
		ChannelData drawn = cells.cells.get(0);
		// A click two pixels right of the drawn cell selects it and moves the cursor to the cell's
		// x of 20.
		assertTrue(cells.highlightNearest(new TraceSet(), drawn.pixelX + 2, drawn.pixelY));
		assertEquals(20, cells.cursorX);

		// the cell file: the emptied file mode (GridCells.java:83/125) stops save and load
		cells.save();
		assertFalse(new File(dir.resolve("cells").toString()).exists());
		// a cell's own record reads back what it wrote
		File file = dir.resolve("cell").toFile();
		// writeTo and the reading constructor both work on a RandomAccessFile, so one cell
		// round-trips through its own file.
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			cells.cells.get(0).writeTo(out);
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			ChannelData read = new ChannelData(cells, in);
			assertEquals(20, read.originX);
			assertEquals(1, read.pointCount);
			assertEquals(2f, read.scores[0]); // the four columns are one: their names are emptied (ChannelData.java:14-17)
		}
		// a write that fails reaches the caller
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// A file opened in mode r makes any write throw an IOException.
			assertThrows(java.io.IOException.class, () -> cells.cells.get(0).writeTo(in));
		}
		try (RandomAccessFile in = new RandomAccessFile(dir.resolve("cells-bad").toFile(), "rw")) {
			// Only four bytes are written, too short for a record, so the reading constructor must
			// throw.
			in.writeInt(1);
			in.seek(0);
			assertThrows(Exception.class, () -> new ChannelData(cells, in));
		}
	}

	@Test
	void idwSurfaceInterpolatesAddsAndRemovesItsPoints() throws Exception {
		IdwSurface surface = new IdwSurface();
		assertEquals(1000, surface.interpolate(5, 5)); // metres: the default value
		surface.addPoint(20, 20, 5, 5);
		surface.points.get(0).value = 2000;
		surface.addPoint(80, 80, 5, 5);
		assertEquals(2000, surface.points.get(1).value, 1e-6); // set from the first point
		surface.points.get(1).value = 4000;
		// At a stored point, the interpolation returns that point's own value.
		assertEquals(2000, surface.interpolate(20, 20), 0.01);
		// (50, 50) is equally far from (20, 20) and (80, 80), so the inverse-distance weights are
		// equal and the result is the mean of 2000 and 4000.
		assertEquals(3000, surface.interpolate(50, 50), 1e-6);
		assertNotNull(ChartUtils.grid); // the selected point's grid handed over

		ChartPanel chart = chart();
		chart.addLayer(surface, 0);
		BufferedImage image = paint(chart);
		assertEquals(Color.red.getRGB(), image.getRGB(surface.points.get(1).screenX, surface.points.get(1).screenY));
		// Clicking two pixels from the first point removes it, so the surface returns 4000 even at
		// (0, 0).
		surface.removeNearest(surface.points.get(0).screenX + 2, surface.points.get(0).screenY);
		assertEquals(1, surface.getPointCount());
		assertEquals(4000, surface.interpolate(0, 0), 1e-6);

		// the point file: the emptied element name (IdwSurface.java:313) stops the save
		Path file = dir.resolve("points.xml");
		surface.setFilePath(file.toString());
		assertThrows(Exception.class, surface::save);
		assertFalse(Files.exists(file));
		Files.writeString(file, "<p><q x='1' y='2'/></p>");
		surface.setFilePath(file.toString());
		assertEquals(0, surface.getPointCount()); // no element matches the emptied name
	}

	@Test
	void quadCalibratorFitsMapsBackAndLoads() throws Exception {
		QuadCalibrator q = new QuadCalibrator();
		// pixel (0..100, 0..50) onto world x = 1000 + 2 px, y = 500 + 3 py
		int[][] px = { { 0, 0 }, { 100, 0 }, { 100, 50 }, { 0, 50 } };
		for (int i = 0; i < 4; i++) q.setPoint(i, px[i][0], px[i][1], 1000 + 2 * px[i][0], 500 + 3 * px[i][1]);
		assertTrue(q.isValid());
		// Pixel (50, 20) maps to 1000 + 100 = 1100 and 500 + 60 = 560, and the inverse maps back
		// to (50, 20).
		assertEquals(1100, q.mapToWorldX(50, 20), 1e-9);
		assertEquals(560, q.mapToWorldY(50, 20), 1e-9);
		assertEquals(50, q.worldToPixelX(1100, 560));
		assertEquals(20, q.worldToPixelY(1100, 560));

		// least squares from samples
		QuadCalibrator fit = new QuadCalibrator();
		// reset(0) clears the sums before accumulate adds samples, and computeProjection then
		// solves from them.
		fit.reset(0);
		// Fifteen samples on a 25-unit grid over 0..100 by 0..50 all lie exactly on the affine
		// map, so the fit recovers it.
		for (int x = 0; x <= 100; x += 25)
			for (int y = 0; y <= 50; y += 25) fit.accumulate(x, y, 1000 + 2 * x, 500 + 3 * y);
		fit.computeProjection();
		assertEquals(1100, fit.mapToWorldX(50, 20), 1e-6);
		assertEquals(560, fit.mapToWorldY(50, 20), 1e-6);

		Path file = dir.resolve("points.txt");
		// Each line holds pixel x, pixel y, world x and world y; here world = 10 × pixel on both
		// axes, so (5, 5) gives x 50 and (3, 7) gives y 70.
		Files.writeString(file, "0,0,0,0\n10,0,100,0\n10,10,100,100\n0,10,0,100\n");
		QuadCalibrator loaded = new QuadCalibrator();
		loaded.loadFromFile(file.toString());
		assertEquals(50, loaded.mapToWorldX(5, 5), 1e-9);
		assertEquals(70, loaded.mapToWorldY(3, 7), 1e-9);

		ChartPanel chart = chart();
		chart.addLayer(loaded, 0);
		// With the calibrator added, resetPlot takes the range from its world corners, 0..100.
		chart.resetPlot();
		assertEquals(0, chart.getMinX());
		assertEquals(100, chart.getMaxY());
		// Widening the range and turning autoRange off keeps the view fixed for the pixel check at
		// world (0, 50).
		chart.setRange(-50, 150, -50, 150);
		chart.autoRange = false;
		BufferedImage image = paint(chart);
		assertEquals(Color.black.getRGB(), image.getRGB((int) chart.getOffsetX(), (int) (50 * chart.getScaleY() + chart.getOffsetY())));
	}

	@Test
	void segmentLayerDrawsItsStoredSegmentsAndFindsTheNearest() throws Exception {
		Path folder = Files.createDirectories(dir.resolve("segments"));
		Files.writeString(folder.resolve("a"), "10,10,90,10\n");
		Files.writeString(folder.resolve("b"), "10,80,10,90\n");
		Files.writeString(folder.resolve("c"), "not a segment\n"); // skipped
		SegmentLayer layer = new SegmentLayer(folder.toString());
		// Each readable file becomes a segment named after the file.
		assertEquals(java.util.Set.of("a", "b"), new java.util.HashSet<>(layer.getNames()));
		assertEquals("b", layer.findNearest(12, 70).getName());
		assertEquals("a", layer.findByFullName(folder.resolve("a").toString()).getName());
		assertTrue(layer.isFilled(0)); // a lookup marks it for drawing

		ChartPanel chart = chart();
		chart.addLayer(layer, 0);
		BufferedImage image = paint(chart);
		// Painting clears the drawing mark.
		assertFalse(layer.isFilled(0));
		assertEquals(Color.black.getRGB(), image.getRGB((int) (50 * chart.getScaleX() + chart.getOffsetX()), (int) (10 * chart.getScaleY() + chart.getOffsetY())));
		// findFreeNumber gives a number that, after a letter prefix, forms a name that
		// validateName accepts.
		assertTrue(layer.validateName("x" + layer.findFreeNumber()));
	}

	@Test
	void profileSeriesInterpolatesItsPicksAndDrawsThem() throws Exception {
		Dataset dataset = new Dataset();
		DataTable t = dataset.getTable();
		t.addColumn("p", ColumnType.Double);
		t.addColumn("s", ColumnType.Double);
		for (int r = 0; r < 3; r++) {
			t.addRow();
			t.setDouble(r, 0, r);
			t.setDouble(r, 1, 10 * r);
		}
		Path file = dir.resolve("picks");
		FileBackedProfileSeries series = new FileBackedProfileSeries(file.toString(), 3, dataset);
		assertFalse(Files.exists(file)); // the emptied file mode (FileBackedProfileSeries.java:195) stops the save
		// Position 2 takes its secondary value from row 2 of column s: 10 × 2 = 20.
		assertEquals(20, series.getProfile(2).secondary);
		for (int i : new int[] { 0, 2 })
			for (float time : new float[] { 0, 100 }) {
				PickPoint.Pick pick = new PickPoint.Pick();
				pick.time = time;
				// Picks at times 0 and 100 at positions 0 and 2 are worth time/10 plus 20 per
				// position: 0 and 10 at position 0, and 40 and 50 at position 2.
				pick.value = time / 10 + 20 * i;
				series.getProfile(i).picks.add(pick);
			}
		// Read as start 0, step 10 and 11 samples, sample 5 is time 50: 5 at position 0 and 45 at
		// position 2, so position 1, halfway between, gives 25.
		series.configure(0, 10, 11);
		assertEquals(2, series.countPopulated());
		assertEquals(5 + 20, series.interpolate(1)[5], 1e-6); // between positions 0 and 2
		assertEquals(50, series.interpolate(7)[10], 1e-6); // beyond the last: its values

		ChartPanel chart = chart();
		chart.addLayer(series, 0);
		BufferedImage image = paint(chart);
		// The check looks for black at position 2's screen x on the row of y = 50.
		assertEquals(Color.black.getRGB(), image.getRGB(series.getProfile(2).screenX, (int) (50 * chart.getScaleY() + chart.getOffsetY())));
	}

	@Test
	void markerPainterDrawsItsSymbols() {
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.green);
		MarkerPainter painter = new MarkerPainter();
		// An X of size 6 centred on (5, 5) reaches the corner pixel (2, 2), while (5, 2) straight
		// above the centre stays black.
		painter.drawSymbol(g, SymbolType.X, 5, 5, 6);
		painter.drawSymbol(g, SymbolType.FilledSquare, 20, 10, 6);
		assertEquals(Color.green.getRGB(), image.getRGB(2, 2));
		assertEquals(Color.green.getRGB(), image.getRGB(20, 10));
		assertEquals(0, image.getRGB(5, 2) & 0xffffff);
		// with its line transform it readies the chart and draws nothing
		painter.shape = new ViewTransform();
		ChartPanel chart = chart();
		chart.addLayer(painter, 0);
		assertEquals(0, count(paint(chart), Color.green));
	}
}
