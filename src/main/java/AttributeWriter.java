import java.util.ArrayList;

/** Sets the marks of the traces of a trace set from their samples or header values. */
public class AttributeWriter {
	/** the groups of the header's columns, in the order they first appear */
	static ArrayList<String> groups(TraceHeader header) {
		ArrayList<String> groups = new ArrayList<String>();
		for (int i = 0; i < header.size(); i++)
			if (!groups.contains(header.getEntry(i).name)) groups.add(header.getEntry(i).name);
		return groups;
	}

	/** true when the set has header columns and every trace has a value in each */
	public static boolean validate(TraceSet traces) {
		if (traces.getHeader().size() < 1) return false;
		for (int i = 0; i < traces.getCount(); i++)
			for (int c = 0; c < traces.getHeader().size(); c++)
				if (!traces.get(i).getValues().has(c)) return false;
		return true;
	}

	/** adds the column name, holding value in every trace, to each group of the header that lacks it */
	public static void ensureAttribute(TraceSet traces, String name, float value) {
		for (String group : groups(traces.getHeader())) {
			if (traces.getHeader().contains(group, name)) continue;
			int column = traces.getHeader().addColumn(group, name, ColumnType.Double);
			for (int i = 0; i < traces.getCount(); i++) traces.get(i).getValues().setDouble(column, value);
		}
	}

	/**
	 * gives each group of the header every column name of the header: a column a group lacks is added to it, holding
	 * in each trace the value of the first column of that name
	 */
	public static void writeAttributes(TraceSet traces) {
		TraceHeader header = traces.getHeader();
		int count = header.size();
		for (String group : groups(header))
			for (int c = 0; c < count; c++) {
				ColumnEntry entry = header.getEntry(c);
				if (header.contains(group, entry.source)) continue;
				int column = header.addColumn(group, entry.source, entry.type);
				for (int i = 0; i < traces.getCount(); i++)
					traces.get(i).getValues().setDouble(column, traces.get(i).getValues().getDouble(c));
			}
	}

	/** the first column of the header's first group when all its values are the same in every trace (one point of that kind), else -1 */
	public static int findX(TraceSet traces) {
		return findCommon(traces, 0);
	}

	/** as findX, for the header's second group */
	public static int findY(TraceSet traces) {
		return findCommon(traces, 1);
	}

	protected static int findCommon(TraceSet traces, int groupIndex) {
		ArrayList<String> groups = groups(traces.getHeader());
		if (groupIndex >= groups.size() || traces.getCount() < 1) return -1;
		int first = -1;
		for (int c = 0; c < traces.getHeader().size(); c++) {
			if (!traces.getHeader().getEntry(c).name.equals(groups.get(groupIndex))) continue;
			if (first < 0) first = c;
			for (int i = 1; i < traces.getCount(); i++)
				if (traces.get(i).getValues().getDouble(c) != traces.get(0).getValues().getDouble(c)) return -1;
		}
		return first;
	}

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

	/** the number of the program's collection holding the set's point (its start), or 0 (MapFilterPanel) */
	public static int getCollectionIndex(TraceSet traces) {
		return AppContext.indexOf(AppContext.getInstance().collections, traces);
	}

	/** the number of the program's branch holding the set's point (its start), or 0 */
	public static int getBranchIndex(TraceSet traces) {
		return AppContext.indexOf(AppContext.getInstance().branches, traces);
	}
}
