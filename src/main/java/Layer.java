import java.awt.Graphics2D;

/**
 * A grid layer of a map: a value (sample) at every cell of a projection's pixel range, drawn as cells coloured by
 * the chart's colour scale while visible.
 */
public class Layer implements Drawable {

	public boolean visible = true;
	protected final Viewport projection;
	protected final int firstColumn, lastColumn, firstRow, lastRow;
	protected final float[][] samples;

	/** A layer over the pixel range of the projection, its samples 0. */
	public Layer(Viewport projection) {
		this.projection = projection.clone();
		firstColumn = projection.getMinPixelX();
		lastColumn = projection.getMaxPixelX();
		firstRow = projection.getMinPixelY();
		lastRow = projection.getMaxPixelY();
		samples = new float[lastColumn >= firstColumn ? lastColumn - firstColumn + 1 : 0][lastRow >= firstRow ? lastRow - firstRow + 1 : 0];
	}

	/** @return the samples, [column - first column][row - first row] */
	public float[][] getSamples() { return samples; }
	public int getFirstColumn() { return firstColumn; }
	public int getLastColumn() { return lastColumn; }
	public int getFirstRow() { return firstRow; }
	public int getLastRow() { return lastRow; }
	public int getColumnCount() { return samples.length; }
	public int getRowCount() { return samples.length == 0 ? 0 : samples[0].length; }

	/** @return the world x of the cell (column, row) */
	public double getX(int column, int row) {
		return projection.pixelToWorldX(column, row);
	}

	public double getY(int column, int row) {
		return projection.pixelToWorldY(column, row);
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (!visible || context.pass != 0) return;
		final ChartPanel chart = context.chart;
		final Graphics2D g = context.graphics;
		final int w = 1 + (int) Math.abs((getX(firstColumn + 1, firstRow) - getX(firstColumn, firstRow)) * chart.getScaleX());
		final int h = 1 + (int) Math.abs((getY(firstColumn, firstRow + 1) - getY(firstColumn, firstRow)) * chart.getScaleY());
		for (int c = firstColumn; c <= lastColumn; c++) {
			for (int r = firstRow; r <= lastRow; r++) {
				final float v = samples[c - firstColumn][r - firstRow];
				if (!context.curve.isVisible(v)) continue;
				g.setColor(context.curve.colorAt(v));
				g.fillRect(chart.toPixelX(getX(c, r)) - w / 2, chart.toPixelY(getY(c, r)) - h / 2, w, h);
			}
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		if (!visible) return;
		for (int c = firstColumn; c <= lastColumn; c += Math.max(1, lastColumn - firstColumn))
			for (int r = firstRow; r <= lastRow; r += Math.max(1, lastRow - firstRow)) {
				xRange.include(getX(c, r));
				yRange.include(getY(c, r));
			}
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
		if (!visible) return;
		for (float[] column : samples)
			for (float v : column) valueRange.include(v);
	}
}
