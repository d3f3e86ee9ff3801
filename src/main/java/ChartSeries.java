/*
 * Draws a table's rows as points on a chart, optionally joined by lines and marked with a symbol,
 * and serves the chart's other needs from the same columns. paint maps each row's x and y values
 * to pixels in row order, findRecord picks the row nearest a point in data units, and
 * onPairChanged widens the axis ranges to cover every point. All three read the table and column
 * names set through the setters, and each does nothing, or returns -1, when the table is missing
 * or a column name is not found.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** A series of points of a table drawn on a chart or map: the table, its x and y columns and its symbol. */
public class ChartSeries implements Drawable {

	public boolean drawSymbols;
	public int symbolSize;
	public SymbolType symbolType = SymbolType.None;
	public Color color = Color.black;
	public boolean connectLines;
	/** Whether the series is drawn over the whole plot area. */
	public boolean filled;
	protected DataTable data;
	protected String layerName;
	protected String xColumn;
	protected String yColumn;
	protected String intervalColumn;
	protected String xTitle;
	protected String yTitle;

	public void setData(DataTable data) {
		this.data = data;
	}

	public DataTable getData() {
		return data;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public void setXColumn(String xColumn) {
		this.xColumn = xColumn;
	}

	public void setYColumn(String yColumn) {
		this.yColumn = yColumn;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	/** The column holding each point's interval (MapLayerEditor's layers: start, end and interval fields). */
	public void setIntervalField(String intervalColumn) {
		this.intervalColumn = intervalColumn;
	}

	/** @return the row whose point lies nearest to (x, y), or -1 when there is none. */
	public int findRecord(double x, double y) {
		// Without a table both indices become -1, so a missing table and an unknown column both
		// give -1.
		final int xc = data == null ? -1 : data.getColumnIndex(xColumn), yc = data == null ? -1 : data.getColumnIndex(yColumn);
		if (xc < 0 || yc < 0) return -1;
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int r = 0; r < data.getRowCount(); r++) {
			// Distance is measured in data units, not pixels, e.g. a row at (3, 4) lies 5 from (0,
			// 0); a tie keeps the earlier row, since only a strictly smaller distance replaces the
			// best.
			final double d = Math.hypot(data.getDouble(r, xc) - x, data.getDouble(r, yc) - y);
			if (d < bestDistance) {
				bestDistance = d;
				best = r;
			}
		}
		return best;
	}

	@Override
	public void paint(PaintContext context, int id) {
		// Only pass 0 draws, so a series paints once per repaint even though the chart runs
		// several passes.
		if (context.pass != 0 || data == null) return;
		final int x = data.getColumnIndex(xColumn), y = data.getColumnIndex(yColumn);
		if (x < 0 || y < 0) return;
		final Graphics2D g = context.graphics;
		final ChartPanel chart = context.chart;
		g.setColor(color);
		g.setStroke(StrokeStyles.outline);
		// For an odd size such as 5, h is 2: plus and cross symbols span 4 pixels, while squares
		// and ovals span 5 from the same corner.
		final int h = symbolSize / 2;
		int lastX = 0, lastY = 0;
		for (int r = 0; r < data.getRowCount(); r++) {
			final int px = chart.toPixelX(data.getDouble(r, x));
			final int py = chart.toPixelY(data.getDouble(r, y));
			// The r > 0 test keeps the first point from being joined to the initial (0, 0).
			if (connectLines && r > 0) g.drawLine(lastX, lastY, px, py);
			lastX = px;
			lastY = py;
			// The last pixel is stored before this skip, so lines still connect when symbols are
			// off.
			if (!drawSymbols) continue;
			if (symbolType == SymbolType.Plus) {
				g.drawLine(px - h, py, px + h, py);
				g.drawLine(px, py - h, px, py + h);
			} else if (symbolType == SymbolType.X) {
				g.drawLine(px - h, py - h, px + h, py + h);
				g.drawLine(px - h, py + h, px + h, py - h);
			} else if (symbolType == SymbolType.FilledSquare) {
				g.fillRect(px - h, py - h, symbolSize, symbolSize);
			} else if (symbolType == SymbolType.FilledOval) {
				g.fillOval(px - h, py - h, symbolSize, symbolSize);
			} else if (symbolType == SymbolType.HollowOval) {
				g.drawOval(px - h, py - h, symbolSize, symbolSize);
			}
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		if (data == null) return;
		final int x = data.getColumnIndex(xColumn), y = data.getColumnIndex(yColumn);
		if (x < 0 || y < 0) return;
		for (int r = 0; r < data.getRowCount(); r++) {
			// Every row counts, so the axes cover the whole table.
			xRange.include(data.getDouble(r, x));
			yRange.include(data.getDouble(r, y));
		}
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
	}
}
