/**
 * HvaAnalysis's solver, the semblance velocity analysis of one gather, and its parameters. The traces within the
 * offset range (their offset is their header value in offsetColumn), moved out by hyperbolic NMO for each trial
 * velocity of the velocity range, give at each time of the sample range (by sampleStep, in ms) the semblance over a
 * window of windowSize ms. execute(stretchMute, minFold) leaves out samples stretched by more than stretchMute
 * percent and gives 0 where fewer than minFold traces take part.
 */
public class ComputeParams {
	protected final ParameterStore settings;
	public boolean enabled = true;
	public double minOffset = 0, maxOffset = 30000;
	public double minVelocity = 1000, maxVelocity = 7000;
	public int velocityCount = 50;
	public double minSample = 100, maxSample = 2000, sampleStep = 8;
	public double windowSize = 25;
	public int offsetColumn = 0;
	protected TraceSet input;
	/** the semblance of the last gather, [time][velocity] */
	protected float[][] semblance;

	public void setOffsetRange(double min, double max) {
		minOffset = min;
		maxOffset = max;
	}

	public void setVelocityRange(double min, double max) {
		minVelocity = min;
		maxVelocity = max;
	}

	public void setVelocityCount(int count) {
		velocityCount = count;
	}

	public void setSampleRange(double min, double max) {
		minSample = min;
		maxSample = max;
	}

	public void setSampleStep(double step) {
		sampleStep = step;
	}

	public void setWindowSize(double size) {
		windowSize = size;
	}

	public ComputeParams(ParameterStore settings) {
		this.settings = settings;
	}

	public int getOutputSize() {
		return 1 + (int) ((maxSample - minSample) / sampleStep);
	}

	public float[] getTimeAxis() {
		float[] times = new float[getOutputSize()];
		for (int i = 0; i < times.length; i++) times[i] = (float) (minSample + i * sampleStep);
		return times;
	}

	public float[] getVelocityAxis() {
		float[] velocities = new float[velocityCount];
		for (int i = 0; i < velocityCount; i++)
			velocities[i] = (float) (minVelocity + i * (maxVelocity - minVelocity) / Math.max(1, velocityCount - 1));
		return velocities;
	}

	/** Makes the model hold count gathers' semblance: a row per gather and time, a column per velocity. */
	public void prepare(int count, DataTable model) throws Exception {
		model.removeAll();
		for (int v = 0; v < velocityCount; v++) model.addColumn(Defaults.columnName(v), ColumnType.Float);
		model.setRowCount(count * getOutputSize());
	}

	/** The gather to analyse next; reset drops the semblance of the one before. */
	public void setInput(TraceSet gather, boolean reset) {
		input = gather;
		if (reset) semblance = null;
	}

	public void execute(int stretchMute, int minFold) {
		float[] times = getTimeAxis(), velocities = getVelocityAxis();
		semblance = new float[times.length][velocities.length];
		java.util.ArrayList<float[]> samples = new java.util.ArrayList<float[]>();
		java.util.ArrayList<FrameSource> sources = new java.util.ArrayList<FrameSource>();
		java.util.ArrayList<Double> offsets = new java.util.ArrayList<Double>();
		for (int k = 0; k < input.getCount(); k++) {
			TraceEntry trace = input.get(k);
			double offset = Math.abs(trace.getValues().getDouble(offsetColumn));
			if (!trace.hasSource() || offset < minOffset || offset > maxOffset) continue;
			float[] s = new float[trace.getSource().getLength()];
			trace.getSource().read(s);
			samples.add(s);
			sources.add(trace.getSource());
			offsets.add(offset);
		}
		if (samples.isEmpty()) return;
		double dt = Math.max(sources.get(0).getInterval(), 1e-3);
		for (int t = 0; t < times.length; t++) {
			for (int v = 0; v < velocities.length; v++) {
				double num = 0, den = 0;
				int fold = 0;
				for (double w = times[t] - windowSize / 2; w <= times[t] + windowSize / 2; w += dt) {
					if (w <= 0) continue;
					double sum = 0, squares = 0;
					int n = 0;
					for (int k = 0; k < samples.size(); k++) {
						double moveout = 1000 * offsets.get(k) / velocities[v];
						double time = Math.sqrt(w * w + moveout * moveout);
						if (100 * (time / w - 1) > stretchMute) continue;
						double at = (time - sources.get(k).getStart()) / sources.get(k).getInterval();
						int i = (int) at;
						if (i < 0 || i + 1 >= samples.get(k).length) continue;
						double a = samples.get(k)[i] + (at - i) * (samples.get(k)[i + 1] - samples.get(k)[i]);
						sum += a;
						squares += a * a;
						n++;
					}
					num += sum * sum;
					den += n * squares;
					fold = Math.max(fold, n);
				}
				semblance[t][v] = fold >= minFold && den > 0 ? (float) (num / den) : 0;
			}
		}
	}

	/** Writes the last gather's semblance into the model's rows of gather x. */
	public void updateProfile(int x, DataTable model) {
		for (int t = 0; semblance != null && t < semblance.length; t++)
			for (int v = 0; v < semblance[t].length; v++) model.setFloat(x * semblance.length + t, v, semblance[t][v]);
	}

	/** For each time, the velocity of the highest semblance if it reaches level, else 0. */
	public void computeHva(double level, float[] out) {
		float[] velocities = getVelocityAxis();
		for (int t = 0; semblance != null && t < Math.min(out.length, semblance.length); t++) {
			int best = 0;
			for (int v = 1; v < velocities.length; v++) if (semblance[t][v] > semblance[t][best]) best = v;
			out[t] = semblance[t][best] >= level ? velocities[best] : 0;
		}
	}
}
