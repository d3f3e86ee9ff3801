/**
 * Scores the traces of a trace set by their samples: each trace's mean sample magnitude goes into the header column
 * of the given name in every group of the header that has it (and, with add, into a new one in every other group).
 */
public class Scorer {
	public void apply(TraceSet traces, String name, boolean add) {
		TraceHeader header = traces.getHeader();
		for (String group : AttributeWriter.groups(header)) {
			if (!add && !header.contains(group, name)) continue;
			int column = header.addColumn(group, name, ColumnType.Double);
			for (int i = 0; i < traces.getCount(); i++) {
				TraceEntry entry = traces.get(i);
				if (!entry.hasSource()) continue;
				float[] samples = new float[entry.getSource().getLength()];
				entry.getSource().read(samples);
				entry.getValues().setDouble(column, Smoother.meanAbs(samples, 0, samples.length));
			}
		}
	}
}
