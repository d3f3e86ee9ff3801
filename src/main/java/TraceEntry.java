/** One trace (channel) of a trace set: its samples, its header values and the marks the processing steps set. */
public class TraceEntry {
	/** the trace's state kept across filters: a trace that is not enabled is left out */
	public static class State {
		public boolean enabled = true;
		/** the trace's polarity, +1 or -1 */
		public int sign = 1;

		public void setSign(int sign) {
			this.sign = sign;
		}
	}

	protected FrameSource source;
	protected HeaderValues values = new HeaderValues();
	public State state = new State();
	/** set by the filters of a view */
	public boolean included = true;
	/** set by the channel-selection rules of a step */
	public boolean selected = false;
	public boolean removed = false;
	public boolean frozen = false;
	public boolean hidden = false;
	public boolean thresholdMarked = false;
	public boolean autoMarked = false;

	/** ResourceOptimizer's values of the trace: whether it has a term, and its term's corrections */
	public boolean valid;
	public float refValue;
	public float yValue;
	public float irrigationRatio;
	public float combinedValue;
	/** the sum of the corrections ResourceOptimizer gives the trace */
	protected final java.util.concurrent.atomic.DoubleAdder accumulator = new java.util.concurrent.atomic.DoubleAdder();

	/** the trace's measured distance (MapFilterPanel filters on it) */
	protected final RangeValue range = new RangeValue();

	public RangeValue getRange() {
		return range;
	}

	public java.util.concurrent.atomic.DoubleAdder getAccumulator() {
		return accumulator;
	}

	public TraceEntry(FrameSource source) {
		this.source = source;
	}

	public boolean hasSource() {
		return source != null;
	}

	public FrameSource getSource() {
		return source;
	}

	public HeaderValues getValues() {
		return values;
	}

	public boolean isEnabled() {
		return state.enabled;
	}
}
