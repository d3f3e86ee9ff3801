import java.awt.Graphics2D;

/**
 * A surface on a regular grid, drawn on a chart as cells in its colour scale: row r, column c lies at (minX + c * dx,
 * minY + r * dy) and holds values[r][c]. ChartUtils.loadGrid makes one from a stored table of points.
 */
public class SurfaceGrid implements Drawable {
	protected final double minX, minY, dx, dy;
	protected final float[][] values;

	public SurfaceGrid(double minX, double minY, double dx, double dy, float[][] values) {
		this.minX = minX;
		this.minY = minY;
		this.dx = dx;
		this.dy = dy;
		this.values = values;
	}

	public float[][] getValues() {
		return values;
	}

	public int getRowCount() {
		return values.length;
	}

	public int getColumnCount() {
		return values.length == 0 ? 0 : values[0].length;
	}

	public double getX(int row, int column) {
		return minX + column * dx;
	}

	public double getY(int row, int column) {
		return minY + row * dy;
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 0) return;
		Graphics2D g = context.graphics;
		ChartPanel chart = context.chart;
		for (int r = 0; r < getRowCount(); r++) {
			for (int c = 0; c < getColumnCount(); c++) {
				g.setColor(context.curve.colorAt(values[r][c]));
				chart.fillBounds(g, getX(r, c) - dx / 2, getY(r, c) - dy / 2, getX(r, c) + dx / 2, getY(r, c) + dy / 2);
			}
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		xRange.include(minX);
		xRange.include(getX(0, getColumnCount() - 1));
		yRange.include(minY);
		yRange.include(getY(getRowCount() - 1, 0));
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
		for (float[] row : values)
			for (float v : row) valueRange.include(v);
	}
}
