/** Small trace sets for the chain tests: traces of given samples, one header column ("", "") of given values. */
class ChainTestData {
	static TraceSet traces(double[] headerValues, float[]... samples) {
		TraceSet set = new TraceSet();
		int column = set.getHeader().addColumn("", "", ColumnType.Double);
		for (int i = 0; i < samples.length; i++) {
			TraceEntry entry = new TraceEntry(new FrameSource(samples[i].clone(), 4f, 0f));
			entry.getValues().setDouble(column, headerValues[i]);
			set.add(entry);
		}
		return set;
	}

	static float[] samples(TraceSet set, int trace) {
		float[] buffer = new float[set.get(trace).getSource().getLength()];
		set.get(trace).getSource().read(buffer);
		return buffer;
	}
}
