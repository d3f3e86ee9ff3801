import java.awt.Graphics2D;

/**
 * A layered velocity model along a line at an angle: its layer boundaries lie step apart across the line and are
 * drawn on a map; its picks come from a pick file.
 */
public class LayeredModel implements Drawable {

	protected final double angle;
	protected final double step;
	protected DebugConfig picks;
	protected String name;

	public LayeredModel(double angle, double step) {
		this.angle = angle;
		this.step = step;
	}

	public void setPicks(DebugConfig picks) {
		this.picks = picks;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Draws the boundaries that cross the chart: lines across the model direction, step apart along it. */
	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 0) return;
		ChartPanel chart = context.chart;
		Graphics2D g = context.graphics;
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double[] xs = { chart.getMinX(), chart.getMaxX() }, ys = { chart.getMinY(), chart.getMaxY() };
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE, reach = 0;
		for (double x : xs)
			for (double y : ys) {
				double along = x * cos + y * sin;
				lo = Math.min(lo, along);
				hi = Math.max(hi, along);
				reach = Math.max(reach, Math.abs(-x * sin + y * cos));
			}
		for (double d = Math.ceil(lo / step) * step; d <= hi; d += step) {
			chart.drawLine(g, d * cos + reach * sin, d * sin - reach * cos, d * cos - reach * sin, d * sin + reach * cos);
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
	}
}
