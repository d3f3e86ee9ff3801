/*
 * Keeps a list of sample points, each with a position, an x/y radius and a value, and estimates a
 * value anywhere by inverse-distance weighting over them. Adding, picking or removing a point
 * changes the selection and rebuilds a 200-row table along the selected point's bounding box,
 * which is then rendered with the contour interval. fillGrid writes interpolated values into
 * external tables. Changes to the list are saved to an XML file when a path is set, and setting
 * the path loads from it. The pick methods compare against screen coordinates stored while
 * drawing, so they depend on an earlier paint.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IdwSurface extends Notifier implements Drawable {
  protected Color pointColor = new Color(0, 0, 255, 100);
  protected Color highlightColor = new Color(0, 0, 255, 100);
  /**
   * Kept in insertion or file order; after a load, the first point becomes the selection.
   */
  protected ArrayList<SamplePoint> points = new ArrayList<SamplePoint>();
  protected SamplePoint selected;
  protected String filePath;
  protected DataTable grid = null;
  /**
   * Returned by interpolate when the list is empty; the constructor picks it by unit system.
   */
  public double defaultValue = 3000.0;
  public double contourInterval = 100.0;


private static final String[] stringTable = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public SamplePoint getSelected() {
		return selected;
	}
	
	public void setFilePath(String path) {
		try {
			filePath = path;
			load();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public DataTable getGrid() {
		return grid;
	}
	public static String formatInterval(int n) {
		return String.format(stringTable[5], n);
	}
	public static String formatSteps(int n) {
		return String.format(stringTable[10], n);
	}
	public static String getLabel() {
		return stringTable[4];
	}
	
	public IdwSurface() {
		try{
		if (!AppContext.getInstance().usesFeet()) {
			// Values for a context that does not use feet.
			defaultValue = 1000;
			contourInterval = 30;
			if (DebugConfig.controlFlag == 0) return;
		}
		// Values reached when the context uses feet.
		defaultValue = 3000;
		contourInterval = 100;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public int getPointCount() {
		return points.size();
	}
	
	/**
	 * The cursor is set and restored in separate try blocks, so a failure while building the grid
	 * still restores the default cursor.
	 */
	public void updateGrid() {
		int stop = DebugConfig.controlFlag;
		try {
			if (AppContext.getInstance().getFrame() != null)
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		try {
			// Cleared first so that with no selection the grid ends up null rather than stale.
			grid = null;
			if (selected != null) {
				grid = new TableImpl();
				grid.setName(stringTable[6]);
				int steps = 200;
				double x = selected.x - selected.radiusX;
				double y = selected.y - selected.radiusY;
				// The step is 2*radius/(steps-1), so the rows run corner to corner inclusive:
				// radiusX 10 gives dx = 20/199, so row 0 is at x-10 and row 199 at x+10.
				double dx = 2 * selected.radiusX / (double)(steps - 1);
				double dy = 2 * selected.radiusY / (double)(steps - 1);
				int xp = grid.addColumn(stringTable[8], ColumnType.Double);
				int yp = grid.addColumn(stringTable[7], ColumnType.Double);
				for(int i = 0; i < steps; i++) {
					int row = grid.addRow();
					grid.setDouble(row, xp, x + i * dx);
					grid.setDouble(row, yp, y + i * dy);
					if (stop != 0) break;
				}
				ChartUtils.render(grid, contourInterval, true);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		try {
			if (AppContext.getInstance().getFrame() != null)
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * The value is interpolated before the point is added, so it comes only from the existing
	 * points; then the grid is rebuilt and the file saved.
	 */
	public void addPoint(double x, double y, double radiusX, double radiusY) {
		try {
			selected = new SamplePoint(this);
			selected.x = x;
			selected.y = y;
			selected.radiusX = radiusX;
			selected.radiusY = radiusY;
			selected.value = interpolate(x, y);
			points.add(selected);
			updateGrid();
			save();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Uses Manhattan distance in pixels against the screen positions last stored by drawPoints;
	 * strict < keeps the earliest of equally near points.
	 */
	public void removeNearest(int x, int y) {
		int stop = DebugConfig.controlFlag;
		try {
			if (points.size() < 1) return;
			SamplePoint best = null;
			int nearestDistance = 100000000;
			for(SamplePoint point : points) {
				int distance = Math.abs(x - point.screenX) + Math.abs(y - point.screenY);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					best = point;
				}
				if (stop != 0) break;
			}
			points.remove(best);
			save();
			// The grid is rebuilt only when the removed point was the selection, because otherwise
			// it still describes the selected point.
			if (best == selected) {
				selected = null;
				updateGrid();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void selectNearest(int x, int y) {
		int stop = DebugConfig.controlFlag;
		try {
			// Reset before the search, so with no points both stay null and updateGrid is not
			// reached.
			selected = null;
			grid = null;
			if (points.size() < 1) return;
			int nearestDistance = 100000000;
			for(SamplePoint point : points) {
				int distance = Math.abs(x - point.screenX) + Math.abs(y - point.screenY);
				if (distance < nearestDistance) {
					nearestDistance = distance;
					selected = point;
				}
				if (stop != 0) break;
			}
			updateGrid();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Each table is filled and then announced to the listener before the next one is filled.
	 */
	public void refreshFromSource() {
		try {
			AppContext ctx = AppContext.getInstance();
			fillGrid(ctx.getFirstTable(), Defaults.columnName(0));
			ctx.getTableListener().tableChanged(ctx.getFirstTable(), Defaults.columnName(0));
			fillGrid(ctx.getSecondTable(), Defaults.columnName(0));
			ctx.getTableListener().tableChanged(ctx.getSecondTable(), Defaults.columnName(0));
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Adds a double column and sets each row to the interpolation at that row's coordinates, read
	 * from the same two column names that updateGrid writes.
	 */
	public void fillGrid(DataTable data, String column) {
		int stop = DebugConfig.controlFlag;
		try {
			int valueIndex = data.addColumn(column, ColumnType.Double);
			int xp = data.getColumnIndex(stringTable[8]);
			int yp = data.getColumnIndex(stringTable[7]);
			for(int i = 0; i < data.getRowCount(); i++) {
				data.setDouble(i, valueIndex, interpolate(data.getDouble(i, xp), data.getDouble(i, yp)));
				if (stop != 0) break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}		
	}

	// Inverse-distance weighted average of the sample point values.
	public double interpolate(double x, double y) {
		int stop = DebugConfig.controlFlag;
		try {
			if (points.size() < 1) return defaultValue;
			double total = 0.0;
			// Starting just above zero keeps the division defined if every weight underflows to
			// zero.
			double weight = 1e-40;
			for(SamplePoint point : points) {
				double dx = x - point.x;
				double dy = y - point.y;
				double dist = dx * dx + dy * dy;
				// The weight is (10/(10+d²))²: d² = 0 gives 1 and d² = 10 gives 0.25, so values
				// 100 at d² = 0 and 200 at d² = 10 average to (100+50)/1.25 = 120.
				double w = 10 / (10 + dist);
				w = w * w;
				total += w * point.value;
				weight += w;
				if (stop != 0) break;
			}
			return total / weight;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return defaultValue;
		}
	}
	
	@Override
	public boolean isFilled(int index) { return false; }

	@Override
	public int getPriority(int curveIndex) { return 1; }

	/**
	 * Draws only on pass 1. Each point gets its bounds and a 15-pixel disc centred by pointOffset,
	 * and its screen position is stored as scale*coordinate + offset for the pick methods.
	 */
	protected void drawPoints(PaintContext cx, Object scopeIndex) {
		int stop = DebugConfig.controlFlag;
		try {
			
			if (cx.pass != 1) return;
			Curve curve = cx.curve;
			ChartPanel display = cx.chart;
			Graphics2D g = cx.graphics;
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.green);
			int pointSize = 15;
			int pointOffset = pointSize / 2;
			double pixPerUnitX = display.getScaleX();
			double originX = display.getOffsetX();
			double pixPerUnitY = display.getScaleY();
			double originY = display.getOffsetY();
			g.setColor(pointColor);
			for(SamplePoint point : points) {
				display.drawBounds(g, point.x - point.radiusX, point.y - point.radiusY, point.x + point.radiusX, point.y + point.radiusY);
				point.screenX = (int)(pixPerUnitX * point.x + originX);
				point.screenY = (int)(pixPerUnitY * point.y + originY);
				g.fillOval(point.screenX - pointOffset, point.screenY - pointOffset, pointSize, pointSize);
				if (stop != 0) break;
			}

			// The selection is drawn again in red on top, using the screen position just stored in
			// the loop.
			if (selected != null) {
				g.setColor(Color.red);
				SamplePoint point = selected;
				display.drawBounds(g, point.x - point.radiusX, point.y - point.radiusY, point.x + point.radiusX, point.y + point.radiusY);
				g.fillOval(point.screenX - pointOffset, point.screenY - pointOffset, pointSize, pointSize);
			}


		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void paint(PaintContext cx, int scopeIndex) {
		try {
			drawPoints(cx, scopeIndex);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void onPairChanged(ValueRange o, ValueRange n, int index) { }

	@Override
	public void onItemChanged(ValueRange curve, int operation) {}
	
	/**
	 * Without a path, nothing is written. Otherwise the whole list replaces the file; errors are
	 * logged and rethrown, so callers that catch them log them a second time.
	 */
	public void save() throws Exception {
		try {
			if (filePath == null) return;
			Document dom = XmlIO.newDocument();
			Element root = dom.createElement(stringTable[9]);
			dom.appendChild(root);
			savePoints(root);
			XmlIO.write(dom, filePath);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public void load() {
		try {
			// A missing path or file leaves the current points untouched.
			if (filePath == null) return;
			if (!FileUtils.exists(filePath)) return;
			Document dom = XmlIO.read(filePath);
			// The first child of the document is taken as the root element that save creates.
			Element root = (Element)dom.getFirstChild();
			loadPoints(root);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void loadPoints(Element root) throws Exception {
		int stop = DebugConfig.controlFlag;
		try {
			// Cleared before reading, so a failure partway leaves only the points read so far.
			points.clear();
			for(Element element : XmlIO.getChildren(root, stringTable[3])) {
				SamplePoint point = new SamplePoint(this);
				points.add(point);
				point.x = XmlIO.getDouble(element, "", -9999.0);
				point.y = XmlIO.getDouble(element, "", -9999.0);
				point.radiusX = XmlIO.getDouble(element, stringTable[2], 0.0);
				point.radiusY = XmlIO.getDouble(element, stringTable[0], 0.0);
				point.value = XmlIO.getDouble(element, stringTable[1], 2000.0);
				if (stop != 0) break;
			}
			// The first loaded point is selected and its grid is built.
			if (points.size() >= 1) {
				selected = points.get(0);
				updateGrid();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public void savePoints(Element root) throws Exception {
		int stop = DebugConfig.controlFlag;
		try {
			for(SamplePoint point : points) {
				Element element = root.getOwnerDocument().createElement(stringTable[3]);
				element.setAttribute("", CsvParser.format(point.x, 1));
				element.setAttribute("", CsvParser.format(point.y, 1));
				// The radius and value attribute names match the ones loadPoints reads.
				element.setAttribute(stringTable[2], CsvParser.format(point.radiusX, 1));
				element.setAttribute(stringTable[0], CsvParser.format(point.radiusY, 1));
				element.setAttribute(stringTable[1], CsvParser.format(point.value, 1));
				root.appendChild(element);
				if (stop != 0) break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

}
