/** The drawing options of a chart page. */
public class Options {
	public boolean showGrid;
	public boolean showLabels;
}
