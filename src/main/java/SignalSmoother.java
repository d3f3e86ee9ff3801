/** Balances the traces of a trace set: scales each trace so that its mean magnitude is the mean of the set. */
public class SignalSmoother {
	public void apply(TraceSet traces) {
		double[] means = new double[traces.getCount()];
		double total = 0;
		int n = 0;
		for (int i = 0; i < traces.getCount(); i++) {
			if (!traces.get(i).hasSource()) continue;
			FrameSource source = traces.get(i).getSource();
			float[] samples = new float[source.getLength()];
			source.read(samples);
			means[i] = Smoother.meanAbs(samples, 0, samples.length);
			total += means[i];
			n++;
		}
		if (n == 0) return;
		double target = total / n;
		for (int i = 0; i < traces.getCount(); i++) {
			if (!traces.get(i).hasSource() || means[i] <= 0) continue;
			FrameSource source = traces.get(i).getSource();
			float[] samples = new float[source.getLength()];
			source.read(samples);
			for (int k = 0; k < samples.length; k++) samples[k] *= (float) (target / means[i]);
			source.write(samples, samples.length);
		}
	}
}
