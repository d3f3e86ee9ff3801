/**
 * Builds a Scene for the given chart and curve with two layers: a data layer holding an empty
 * dataset at order 0, and an options layer with grid and labels on at order 9999. In debug mode
 * each construction adds one to AppContext.instanceCount.
 */
public class DataView {
	final ComponentFrame owner;
	public Scene scene;	
	public String title;
	public ChartDataset dataset;
	public SceneLayer dataLayer;
	public Options settings;
	
	public DataView(ComponentFrame owner, Curve curve, ChartPanel chart) {
		final boolean debug = Config.debugMode;
		this.owner = owner;
		title = "";
		dataset = new ChartDataset();
		dataLayer = new SceneLayer();			
		settings = new Options();			
		scene = new Scene(chart, curve);
		dataLayer.data = dataset;
		dataLayer.order = 0;
		scene.getLayers().add(dataLayer);
		// graphing options
		settings.showGrid = true;
		settings.showLabels = true;
		SceneLayer optionsLayer = new SceneLayer();
		optionsLayer.data = settings;
		optionsLayer.order = 9999; // fixed visual order
		scene.getLayers().add(optionsLayer);	
		if (debug) {
			AppContext.instanceCount++;
		}
	}
}
