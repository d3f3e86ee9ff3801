import java.util.ArrayList;

/** What a chart page shows: its chart, its colour scale and its layers (Layer2), drawn in order. */
public class Scene {

	protected final ChartPanel chart;
	protected final Curve curve;
	protected final ArrayList<Layer2> layers = new ArrayList<Layer2>();

	public Scene(ChartPanel chart, Curve curve) {
		this.chart = chart;
		this.curve = curve;
	}

	public ArrayList<Layer2> getLayers() {
		return layers;
	}
}
