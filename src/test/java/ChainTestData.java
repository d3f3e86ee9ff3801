/**
 * Small trace sets for the chain tests: traces of given samples, one header column ("", "") of given values; and
 * SEG-Y files of IEEE float traces (4 ms) whose trace header holds the trace's number (1, 2, ...) at byte 8.
 */
class ChainTestData {
	/** a last step that keeps a copy of the samples of the first trace of every block it is handed */
	static class Probe extends BaseControl {
		final java.util.ArrayList<float[]> seen = new java.util.ArrayList<float[]>();
		public String getTitle() { return null; }
		public void refresh() { }
		public boolean isEnabled() { return false; }
		public javax.swing.JComponent createComponent() { return null; }
		protected void process(TraceSet input) { seen.add(samples(input, 0)); }
		public TraceSet getModel(int index) { return null; }
	}

	static String segy(java.nio.file.Path dir, String name, float[]... traces) throws java.io.IOException {
		java.io.File file = dir.resolve(name).toFile();
		try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(file, "rw")) {
			f.setLength(3600);
			f.seek(3200 + 16);
			f.writeShort(4000);
			f.writeShort(0);
			f.writeShort(traces[0].length);
			f.writeShort(0);
			f.writeShort(5);
			f.seek(3600);
			for (int t = 0; t < traces.length; t++) {
				f.write(new byte[8]);
				f.writeInt(t + 1);
				f.write(new byte[228]);
				for (float v : traces[t]) f.writeFloat(v);
			}
		}
		return file.getPath();
	}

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
