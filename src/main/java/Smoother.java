/** Measures and smooths the samples of one trace. */
public class Smoother {
	protected static double meanAbs(float[] samples, int from, int to) {
		double sum = 0;
		int n = 0;
		for (int i = Math.max(0, from); i < Math.min(to, samples.length); i++, n++) sum += Math.abs(samples[i]);
		return n > 0 ? sum / n : 0;
	}

	/** mean magnitude of the first frames samples relative to that of the whole trace */
	public float measure(float[] samples, int frames) {
		double all = meanAbs(samples, 0, samples.length);
		if (all <= 0) return 0;
		return (float) (meanAbs(samples, 0, Math.max(1, frames)) / all);
	}

	/** noise estimate: mean magnitude of the last frames samples relative to that of the whole trace */
	public float estimate(float[] samples, int frames) {
		double all = meanAbs(samples, 0, samples.length);
		if (all <= 0) return 0;
		return (float) (meanAbs(samples, samples.length - Math.max(1, frames), samples.length) / all);
	}

	/**
	 * Replaces each sample by a blend of itself and the running mean over window samples around it; strength
	 * (0..100) is the share of the running mean in percent.
	 */
	public void smooth(float[] samples, float strength, int window) {
		int half = Math.max(0, window / 2);
		double share = Math.max(0, Math.min(100, strength)) / 100.0;
		float[] source = samples.clone();
		for (int i = 0; i < samples.length; i++) {
			double sum = 0;
			int n = 0;
			for (int j = Math.max(0, i - half); j <= Math.min(samples.length - 1, i + half); j++, n++) sum += source[j];
			samples[i] = (float) ((1 - share) * source[i] + share * sum / n);
		}
	}
}
