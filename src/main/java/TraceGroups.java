import java.util.ArrayList;
import java.util.TreeMap;

/** Splits a trace set into groups of traces with the same header value (a gather). */
public class TraceGroups {
	protected TraceSet source;
	public ArrayList<RecordGroup> groups = new ArrayList<RecordGroup>();

	public void setSource(TraceSet source) {
		this.source = source;
	}

	/** one group per value of the header column (group, name), in rising order of the value */
	public void groupBy(String group, String name) {
		groups.clear();
		int column = source.getHeader().indexOf(group, name);
		TreeMap<Double, RecordGroup> byValue = new TreeMap<Double, RecordGroup>();
		for (int i = 0; i < source.getCount(); i++) {
			TraceEntry entry = source.get(i);
			double value = entry.getValues().getDouble(column);
			RecordGroup g = byValue.get(value);
			if (g == null) {
				g = new RecordGroup();
				g.value = value;
				g.record.header = source.getHeader();
				byValue.put(value, g);
			}
			g.record.add(entry);
		}
		groups.addAll(byValue.values());
	}
}
