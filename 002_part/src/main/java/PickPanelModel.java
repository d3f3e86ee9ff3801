public class PickPanelModel {
	final BasicPickWidget_MultiplePanel panel;
	protected PickPanelModel(
		BasicPickWidget_MultiplePanel owner
		) {
		this.panel = owner;

		selectedIndex = -9999;
		listA = new TraceSet();
		listB = new TraceSet();
		listC = new TraceSet();
		filterA = new Axis();
		filterB = new Axis(true);
		sorterA = new Cache();

		slotsA = new AxisSettings(1);
		registry = new PointerTool();
		
		slotsB = new AxisSettings(2);
	} // *** END JAVA CONSTRUCTOR ***
	public ChainList renderer;
	public TraceSet listA;
	public TraceSet listB;
	public Axis filterA;
	public Cache sorterA;
	public AxisSettings slotsA;
	public TraceSet listC;
	public PointerTool registry;
	public Axis filterB;
	public AxisSettings slotsB;
	public Listener listener;
	public int selectedIndex;
} // *** END CLASS ***
