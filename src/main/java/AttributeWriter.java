/** Sets the marks of the traces of a trace set from their samples or header values. */
public class AttributeWriter {
	/** marks (autoMarked) the traces whose largest sample magnitude exceeds threshold; none when not enabled */
	public static void apply(TraceSet traces, boolean enabled, double threshold) {
		for (int i = 0; i < traces.getCount(); i++) {
			TraceEntry entry = traces.get(i);
			entry.autoMarked = false;
			if (!enabled || !entry.hasSource()) continue;
			float[] samples = new float[entry.getSource().getLength()];
			entry.getSource().read(samples);
			for (float s : samples)
				if (Math.abs(s) > threshold) {
					entry.autoMarked = true;
					break;
				}
		}
	}

	/** selects the traces whose header value (group, name) lies in [min, max] */
	public static void apply(TraceSet traces, String group, String name, double min, double max) {
		int column = traces.getHeader().indexOf(group, name);
		if (column < 0) return;
		for (int i = 0; i < traces.getCount(); i++) {
			double value = traces.get(i).getValues().getDouble(column);
			if (value >= min && value <= max) traces.get(i).selected = true;
		}
	}

	/** whether the trace's header value of column has the bits of mask set */
	public static boolean isSet(TraceEntry entry, int column, int mask) {
		return (entry.getValues().getInt(column) & mask) != 0;
	}

	/** clears the selection of every trace */
	public static void reset(TraceSet traces) {
		for (int i = 0; i < traces.getCount(); i++) traces.get(i).selected = false;
	}

	/** adds the header column (group, name) holding, for each trace, its header value of column first + step * index */
	public static void addMatchAttribute(TraceSet traces, String group, String name, int first, int step, int index) {
		int source = first + step * index;
		int column = traces.getHeader().addColumn(group, name, ColumnType.Double);
		for (int i = 0; i < traces.getCount(); i++)
			traces.get(i).getValues().setDouble(column, traces.get(i).getValues().getDouble(source));
	}
}
