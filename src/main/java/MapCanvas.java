import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A map of a trace set: its line from its start along its step (dx, dy), and the points of the collections and
 * branches of the program (AppContext); a click on it tells the listeners. viewport is the projection it is shown in.
 */
public class MapCanvas extends MapPanel implements Drawable, Refreshable {

	protected final Notifier notifier = new Notifier();
	protected final PointerTool pointer = new PointerTool();
	protected TraceSet collection;
	protected Viewport viewport;

	public MapCanvas() {
		super(true);
		getMap().addLayer(this, SeriesModel.DEFAULT_LAYER);
		getMap().setInputModel(pointer);
		pointer.addListener(this);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public void setViewport(Viewport viewport) {
		this.viewport = viewport;
		getMap().redraw();
	}

	public void setCollection(TraceSet collection) {
		this.collection = collection;
		getMap().resetPlot();
		getMap().redraw();
	}

	@Override
	public void onChange(Object source, Object arg) {
		notifier.notifyListeners(this, arg);
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 0) return;
		Graphics2D g = context.graphics;
		AppContext app = AppContext.getInstance();
		g.setColor(Color.blue);
		for (double[] p : app.points(app.collections)) context.chart.drawBounds(g, p[0], p[1], p[0], p[1]);
		g.setColor(Color.green.darker());
		for (double[] p : app.points(app.branches)) context.chart.drawBounds(g, p[0], p[1], p[0], p[1]);
		if (collection == null) return;
		Coordinates c = collection.getCoordinates();
		g.setColor(Color.red);
		context.chart.drawLine(g, c.x, c.y, c.x + c.dx, c.y + c.dy);
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		AppContext app = AppContext.getInstance();
		for (java.util.HashMap<Integer, java.util.ArrayList<double[]>> lines : java.util.List.of(app.collections, app.branches))
			for (double[] p : app.points(lines)) {
				xRange.include(p[0]);
				yRange.include(p[1]);
			}
		if (collection == null) return;
		Coordinates c = collection.getCoordinates();
		xRange.include(c.x);
		xRange.include(c.x + c.dx);
		yRange.include(c.y);
		yRange.include(c.y + c.dy);
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
	}
}
