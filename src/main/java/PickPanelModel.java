/**
 * Holds the state a BasicPickWidget_MultiplePanel works with: three TraceSets, a left and a right
 * Axis, a Cache, x and y AxisSettings, a PointerTool and a selected index, all in public fields
 * the panel reads and replaces directly.
 */
public class PickPanelModel {
	final BasicPickWidget_MultiplePanel panel;
	protected PickPanelModel(
		BasicPickWidget_MultiplePanel owner
		) {
		this.panel = owner;

		// Starts at -9999, a negative value; this constructor leaves chain and listener null.
		selectedIndex = -9999;
		listA = new TraceSet();
		listB = new TraceSet();
		listC = new TraceSet();
		leftAxis = new Axis();
		rightAxis = new Axis(true);
		cache = new Cache();

		xAxisSettings = new AxisSettings(1);
		pointerTool = new PointerTool();
		
		yAxisSettings = new AxisSettings(2);
	} // *** END JAVA CONSTRUCTOR ***
	public ChainList chain;
	public TraceSet listA;
	public TraceSet listB;
	public Axis leftAxis;
	public Cache cache;
	public AxisSettings xAxisSettings;
	public TraceSet listC;
	public PointerTool pointerTool;
	public Axis rightAxis;
	public AxisSettings yAxisSettings;
	public Listener listener;
	public int selectedIndex;
} // *** END CLASS ***
