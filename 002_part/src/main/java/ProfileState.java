/// Profile state class

public class ProfileState {

	protected ProfileState(BasicPickWidget_MultipleProfilePanel a_panel)
	{
		panel=a_panel;
		limit = -9999;
		leftSeries = new TraceSet();
		rightSeries = new TraceSet ();
		extraSeries = new TraceSet();
		leftAxis = new Axis ();
		rightAxis = new Axis (true);
		legend = new Cache ();
		leftAxisSettings = new AxisSettings(1);
		rightAxisSettings = new PointerTool();
		rightAxisSettings2 = new AxisSettings(2);
	}
	
	public final BasicPickWidget_MultipleProfilePanel panel;
	
	public int limit;
	public TraceSet leftSeries, rightSeries, extraSeries;
	public Axis leftAxis, rightAxis;
	public Cache legend;
	public AxisSettings leftAxisSettings;
	public PointerTool rightAxisSettings;
	public AxisSettings rightAxisSettings2;

	public Listener leftTicks;
	public ChainList rightTicks;
}
