/**
 * A multi-band equalizer: each band gives a gain (per mille, 1000 = unchanged) at its frequency (Hz), the response
 * runs linearly between the bands. prepare() sorts the bands; process() designs a zero-phase operator of order samples
 * for the sample rate order * rateFactor and filters the traces of a trace set with it.
 */
public class EqualizerFilter {
	protected double[] gains = new double[0];
	protected double[] frequencies = new double[0];

	public void setBandCount(int count) {
		gains = new double[count];
		frequencies = new double[count];
	}

	public void setBand(int band, double gain, double frequency) {
		gains[band] = gain;
		frequencies[band] = frequency;
	}

	/** sorts the bands by frequency */
	public void prepare() {
		for (int i = 1; i < frequencies.length; i++)
			for (int j = i; j > 0 && frequencies[j] < frequencies[j - 1]; j--) {
				double f = frequencies[j]; frequencies[j] = frequencies[j - 1]; frequencies[j - 1] = f;
				double g = gains[j]; gains[j] = gains[j - 1]; gains[j - 1] = g;
			}
	}

	/** gain (1 = unchanged) at frequency f */
	public double response(double f) {
		int n = frequencies.length;
		if (n == 0) return 1;
		if (f <= frequencies[0]) return gains[0] / 1000.0;
		for (int i = 1; i < n; i++)
			if (f <= frequencies[i]) {
				double t = (f - frequencies[i - 1]) / Math.max(1e-9, frequencies[i] - frequencies[i - 1]);
				return ((1 - t) * gains[i - 1] + t * gains[i]) / 1000.0;
			}
		return gains[n - 1] / 1000.0;
	}

	public void process(TraceSet traces, int count, int maxLength, float minGain, float rateFactor, int order) {
		float[] operator = RunStatistics.design(order, 1 / (order * (double) rateFactor), f -> Math.max(minGain, response(f)), false);
		for (int t = 0; t < Math.min(count, traces.getCount()); t++) {
			TraceEntry entry = traces.get(t);
			if (!entry.hasSource() || entry.getSource().getLength() > maxLength) continue;
			FrameSource source = entry.getSource();
			float[] samples = new float[source.getLength()];
			source.read(samples);
			float[] result = new float[samples.length];
			RunStatistics.convolve(operator, samples, result, samples.length);
			source.write(result, result.length);
		}
	}
}
