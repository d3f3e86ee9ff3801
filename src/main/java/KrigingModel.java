import java.awt.Graphics2D;

/**
 * A surface interpolated by ordinary kriging from scattered points (x, y, value) onto a grid of cells, drawn on a
 * map as cells coloured by the chart's colour scale. The variogram (nugget, range, sill) shapes the weights; each model gives its own curve.
 * The experimental variogram (half the mean squared value difference of the point pairs in each lag) is kept.
 */
public abstract class KrigingModel implements Drawable {

	protected double[] x, y, z;
	protected double nugget, range = 1, sill = 1;
	protected double[] lagGamma;
	protected int columns, rows;
	protected double minX, minY, cellSize;
	protected double[][] cells;

	public void setPoints(double[] x, double[] y, double[] z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setParameters(double nugget, double range, double sill) {
		this.nugget = nugget;
		this.range = range;
		this.sill = sill;
	}

	/** The variogram at distance h. */
	protected abstract double variogram(double h);

	/** @return the value of the cell holding (px, py), the nearest cell for a point outside the grid */
	public float evaluate(double px, double py) {
		int c = Math.max(0, Math.min(columns - 1, (int) Math.floor((px - minX) / cellSize)));
		int r = Math.max(0, Math.min(rows - 1, (int) Math.floor((py - minY) / cellSize)));
		return (float) cells[r][c];
	}

	/** Works out the experimental variogram over lags of lagSize, then kriges the points onto at most maxCells cells. */
	public void build(int maxCells, double lagSize) {
		int n = x.length;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxDistance = 0;
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			minX = Math.min(minX, x[i]);
			minY = Math.min(minY, y[i]);
			maxX = Math.max(maxX, x[i]);
			maxY = Math.max(maxY, y[i]);
		}
		maxDistance = Math.hypot(maxX - minX, maxY - minY);
		int lags = Math.max(1, (int) Math.ceil(maxDistance / lagSize));
		lagGamma = new double[lags];
		int[] pairs = new int[lags];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				int lag = Math.min(lags - 1, (int) (Math.hypot(x[i] - x[j], y[i] - y[j]) / lagSize));
				lagGamma[lag] += 0.5 * (z[i] - z[j]) * (z[i] - z[j]);
				pairs[lag]++;
			}
		}
		for (int k = 0; k < lags; k++) {
			lagGamma[k] = pairs[k] > 0 ? lagGamma[k] / pairs[k] : Double.NaN;
		}
		fit(lagSize);

		// Ordinary kriging, dual form: the variogram matrix bordered by the unbiasedness row, solved for the values
		Matrix a = new Matrix(n + 1, n + 1), values = new Matrix(n + 1, 1);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				a.data[i][j] = i == j ? 0 : variogram(Math.hypot(x[i] - x[j], y[i] - y[j]));
			}
			a.data[i][n] = a.data[n][i] = 1;
			values.data[i][0] = z[i];
		}
		double[][] weights = a.solve(values).data;
		double width = Math.max(maxX - minX, 1e-9), height = Math.max(maxY - minY, 1e-9);
		cellSize = Math.sqrt(width * height / maxCells);
		columns = Math.max(1, (int) Math.ceil(width / cellSize));
		rows = Math.max(1, (int) Math.ceil(height / cellSize));
		cells = new double[rows][columns];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				double cx = minX + (c + 0.5) * cellSize, cy = minY + (r + 0.5) * cellSize;
				double value = weights[n][0];
				for (int i = 0; i < n; i++) {
					value += weights[i][0] * variogram(Math.hypot(cx - x[i], cy - y[i]));
				}
				cells[r][c] = value;
			}
		}
	}

	/** Sets the variogram parameters from the experimental variogram; by default the given parameters stay. */
	protected void fit(double lagSize) {
	}

	/** Fits the range (sill the values' variance, no nugget) that best matches the experimental variogram. */
	protected void fitRange(double lagSize) {
		double mean = 0, variance = 0;
		for (double v : z) {
			mean += v / z.length;
		}
		for (double v : z) {
			variance += (v - mean) * (v - mean) / z.length;
		}
		nugget = 0;
		sill = Math.max(variance, 1e-12);
		double best = Double.MAX_VALUE, bestRange = lagSize;
		for (int k = 1; k <= lagGamma.length; k++) {
			range = k * lagSize;
			double error = 0;
			for (int l = 0; l < lagGamma.length; l++) {
				if (!Double.isNaN(lagGamma[l])) {
					double d = variogram((l + 0.5) * lagSize) - lagGamma[l];
					error += d * d;
				}
			}
			if (error < best) {
				best = error;
				bestRange = range;
			}
		}
		range = bestRange;
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 0 || cells == null) return;
		Graphics2D g = context.graphics;
		ChartPanel chart = context.chart;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				g.setColor(context.curve.colorAt((float) cells[r][c]));
				chart.fillBounds(g, minX + c * cellSize, minY + r * cellSize, minX + (c + 1) * cellSize, minY + (r + 1) * cellSize);
			}
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		if (cells == null) return;
		xRange.include(minX);
		xRange.include(minX + columns * cellSize);
		yRange.include(minY);
		yRange.include(minY + rows * cellSize);
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
		if (cells == null) return;
		for (double[] row : cells) {
			for (double v : row) valueRange.include(v);
		}
	}
}
