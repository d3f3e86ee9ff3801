/**
 * A model profile drawn as a chart series: points sampled along a line, every interval apart along it, or, on a log
 * scale, at distances that grow by the interval's factor (interval, 2 interval, 4 interval ...). Its table holds the
 * x, y and distance of each point.
 */
public class SeriesModel extends ChartSeries {

	/** The layer id a chart draws model series under. */
	public static final int DEFAULT_LAYER = 100;

	public SeriesModel() {
		data = new TableImpl();
		data.addColumn("x", ColumnType.Double);
		data.addColumn("y", ColumnType.Double);
		data.addColumn("distance", ColumnType.Double);
		xColumn = "x";
		yColumn = "y";
		drawSymbols = true;
		connectLines = true;
		symbolSize = 5;
		symbolType = SymbolType.FilledOval;
	}

	public void update(double x1, double y1, double x2, double y2, boolean log, double interval) {
		data.clearRows();
		double length = Math.hypot(x2 - x1, y2 - y1);
		double d = 0;
		while (true) {
			int r = data.addRow();
			double f = length > 0 ? Math.min(d, length) / length : 0;
			data.setDouble(r, 0, x1 + f * (x2 - x1));
			data.setDouble(r, 1, y1 + f * (y2 - y1));
			data.setDouble(r, 2, Math.min(d, length));
			if (d >= length) break;
			d = log ? (d == 0 ? interval : 2 * d) : d + interval;
		}
	}
}
