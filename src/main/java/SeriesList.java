import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The profile charts of an analysis panel: one chart for each of its lines (SelectionLayer), drawing the line's
 * profile columns against the distance along it. count of them are shown; auto lets each chart fit its range to its
 * profile when it is redrawn.
 */
public class SeriesList extends JPanel {

	public final ArrayList<SelectionLayer> layers = new ArrayList<SelectionLayer>();
	public final ArrayList<MapPanel> charts = new ArrayList<MapPanel>();
	protected boolean auto = true;

	public SeriesList(int max) {
		super(new GridLayout(0, 1));
		for (int i = 0; i < max; i++) {
			final SelectionLayer layer = new SelectionLayer();
			final MapPanel chart = new MapPanel(true);
			chart.getMap().addLayer(new Profile(layer), SeriesModel.DEFAULT_LAYER);
			layers.add(layer);
			charts.add(chart);
		}
		setCount(max);
	}

	/** Shows the first count charts. */
	public void setCount(int count) {
		removeAll();
		for (int i = 0; i < Math.min(count, charts.size()); i++) add(charts.get(i));
		revalidate();
		repaint();
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
		for (MapPanel chart : charts) if (auto) chart.getMap().resetPlot();
	}

	/** A line's profile columns drawn against the distance along it. */
	protected class Profile implements Drawable {
		protected final SelectionLayer layer;

		Profile(SelectionLayer layer) {
			this.layer = layer;
		}

		protected ChartSeries series(String column) {
			ChartSeries s = new ChartSeries();
			s.setData(layer.getData());
			s.setXColumn("distance");
			s.setYColumn(column);
			s.connectLines = true;
			return s;
		}

		@Override
		public void paint(PaintContext context, int id) {
			for (String column : layer.profileColumns) series(column).paint(context, id);
		}

		@Override
		public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
			if (!auto) return;
			for (String column : layer.profileColumns) series(column).onPairChanged(xRange, yRange, id);
		}

		@Override
		public void onItemChanged(ValueRange valueRange, int id) {
		}
	}
}
