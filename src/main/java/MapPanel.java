import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A map of chart series over a basemap (minimal: it holds the series and draws their points scaled to the panel).
 */
public class MapPanel extends JPanel {

	protected final ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();
	protected BasemapType basemap = BasemapType.None;
	protected boolean zoomable;
	protected boolean clickable;

	public MapPanel(boolean clickable) {
		this.clickable = clickable;
	}

	public void configure(boolean zoomable, boolean showBasemap) {
		this.zoomable = zoomable;
	}

	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public MapPanel getMap() {
		return this;
	}

	public MapPanel getBasemaps() {
		return this;
	}

	public void setBasemap(BasemapType basemap) {
		this.basemap = basemap;
	}

	public void clear() {
		series.clear();
	}

	public void addSeries(ChartSeries s, int position) {
		series.add(s);
	}

	public void redraw() {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (ChartSeries s : series) {
			final DataTable t = s.getData();
			final int x = t.getColumnIndex(s.xColumn);
			final int y = t.getColumnIndex(s.yColumn);
			if (x < 0 || y < 0 || t.getRowCount() == 0) {
				continue;
			}
			double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
			for (int r = 0; r < t.getRowCount(); r++) {
				x0 = Math.min(x0, t.getDouble(r, x));
				x1 = Math.max(x1, t.getDouble(r, x));
				y0 = Math.min(y0, t.getDouble(r, y));
				y1 = Math.max(y1, t.getDouble(r, y));
			}
			for (int r = 0; r < t.getRowCount(); r++) {
				final int px = (int) ((t.getDouble(r, x) - x0) / Math.max(x1 - x0, 1e-9) * (getWidth() - 1));
				final int py = (int) ((y1 - t.getDouble(r, y)) / Math.max(y1 - y0, 1e-9) * (getHeight() - 1));
				g.drawLine(px - s.symbolSize, py, px + s.symbolSize, py);
				g.drawLine(px, py - s.symbolSize, px, py + s.symbolSize);
			}
		}
	}
}
