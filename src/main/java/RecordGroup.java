/** The traces of a trace set that share one header value. */
public class RecordGroup {
	public double value;
	public TraceSet record = new TraceSet();
}
