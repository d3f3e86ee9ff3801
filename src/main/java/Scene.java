import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * What a chart page shows: its chart, its colour scale and its layers (SceneLayer). It is a layer of its chart and paints
 * its own layers in their order: a data set's traces as columns of sample cells coloured by the chart's scale, the
 * options' grid (a line at each trace) and labels (each trace's number).
 */
public class Scene implements Drawable {

	protected final ChartPanel chart;
	protected final Curve curve;
	protected final ArrayList<SceneLayer> layers = new ArrayList<SceneLayer>();

	public Scene(ChartPanel chart, Curve curve) {
		this.chart = chart;
		this.curve = curve;
		chart.addLayer(this, 0);
	}

	public ArrayList<SceneLayer> getLayers() {
		return layers;
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 0) return;
		final ArrayList<SceneLayer> ordered = new ArrayList<SceneLayer>(layers);
		ordered.sort((a, b) -> Integer.compare(a.order, b.order));
		final Graphics2D g = context.graphics;
		final ChartPanel chart = context.chart;
		for (SceneLayer layer : ordered) {
			if (layer.data instanceof ChartDataset) {
				final TraceSet set = ((ChartDataset) layer.data).data;
				for (int i = 0; set != null && i < set.getCount(); i++) {
					final FrameSource s = set.get(i).getSource();
					for (int n = 0; s != null && n < s.samples.length; n++) {
						g.setColor(context.curve.colorAt(s.samples[n]));
						chart.fillBounds(g, i - 0.5, s.start + n * s.interval, i + 0.5, s.start + (n + 1) * s.interval);
					}
				}
			} else if (layer.data instanceof Options) {
				final Options options = (Options) layer.data;
				g.setColor(Color.gray);
				for (int i = (int) Math.ceil(chart.getMinX()); i <= chart.getMaxX(); i++) {
					if (options.showGrid) chart.drawLine(g, i, chart.getMinY(), i, chart.getMaxY());
					if (options.showLabels) g.drawString(String.valueOf(i), chart.toPixelX(i), chart.toPixelY(chart.getMaxY()) + 12);
				}
			}
		}
	}

	/** The traces' extent: a column per trace, their times. */
	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		for (FrameSource s : sources()) {
			yRange.include(s.start);
			yRange.include(s.start + s.samples.length * s.interval);
		}
		for (SceneLayer layer : layers) {
			if (layer.data instanceof ChartDataset && ((ChartDataset) layer.data).data != null) {
				xRange.include(-0.5);
				xRange.include(((ChartDataset) layer.data).data.getCount() - 0.5);
			}
		}
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
		for (FrameSource s : sources())
			for (float value : s.samples) valueRange.include(value);
	}

	/** The samples of the traces of the data sets. */
	protected ArrayList<FrameSource> sources() {
		final ArrayList<FrameSource> sources = new ArrayList<FrameSource>();
		for (SceneLayer layer : layers) {
			if (!(layer.data instanceof ChartDataset) || ((ChartDataset) layer.data).data == null) continue;
			final TraceSet set = ((ChartDataset) layer.data).data;
			for (int i = 0; i < set.getCount(); i++)
				if (set.get(i).getSource() != null) sources.add(set.get(i).getSource());
		}
		return sources;
	}
}
