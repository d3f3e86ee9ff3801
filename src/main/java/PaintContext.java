import java.awt.Graphics2D;

/** What a chart hands to each layer it paints: the pass, the colour scale, the chart and its graphics. */
public class PaintContext {

	/** 0: the data layers; 1: the overlays drawn on top. */
	public int pass;
	public Curve curve;
	public ChartPanel chart;
	public Graphics2D graphics;

	public PaintContext(ChartPanel chart, Graphics2D graphics, int pass) {
		this.chart = chart;
		this.curve = chart.getCurve();
		this.graphics = graphics;
		this.pass = pass;
	}
}
