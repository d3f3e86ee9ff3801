/// Profile state class

public class ProfileState {

	/**
	 * Each new state gets its own fresh series, axes, cache, settings and pointer tool; the right
	 * axis is built with true.
	 */
	protected ProfileState(BasicPickWidget_MultipleProfilePanel owner)
	{
		panel=owner;
		limit = -9999;
		leftSeries = new TraceSet();
		rightSeries = new TraceSet ();
		extraSeries = new TraceSet();
		leftAxis = new Axis ();
		rightAxis = new Axis (true);
		cache = new Cache ();
		xAxisSettings = new AxisSettings(1);
		pointerTool = new PointerTool();
		yAxisSettings = new AxisSettings(2);
	}
	
	/**
	 * The owning panel is final and fixed for this state's lifetime.
	 */
	public final BasicPickWidget_MultipleProfilePanel panel;
	
	public int limit;
	public TraceSet leftSeries, rightSeries, extraSeries;
	public Axis leftAxis, rightAxis;
	public Cache cache;
	public AxisSettings xAxisSettings;
	public PointerTool pointerTool;
	public AxisSettings yAxisSettings;

	/**
	 * Neither of these is set by the constructor, so both stay null until a caller assigns them.
	 */
	public Listener listener;
	public ChainList chain;
}
