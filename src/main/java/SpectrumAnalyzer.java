/**
 * Replaces the samples of a trace by its amplitude spectrum over its first bins (the rest become 0), optionally in
 * decibels scaled by a gain and smoothed over three bins.
 */
public class SpectrumAnalyzer {
	public void analyze(float[] samples, float dbGain, int bins, boolean decibels, boolean smooth) {
		int n = samples.length;
		int count = Math.max(0, Math.min(bins, n / 2 + 1));
		double[] amplitude = new double[count];
		for (int k = 0; k < count; k++) {
			double re = 0, im = 0;
			for (int i = 0; i < n; i++) {
				double phase = 2 * Math.PI * k * i / n;
				re += samples[i] * Math.cos(phase);
				im -= samples[i] * Math.sin(phase);
			}
			amplitude[k] = Math.sqrt(re * re + im * im) / n;
		}
		if (smooth && count > 2) {
			double[] copy = amplitude.clone();
			for (int k = 1; k < count - 1; k++) amplitude[k] = (copy[k - 1] + copy[k] + copy[k + 1]) / 3;
		}
		for (int k = 0; k < n; k++) {
			if (k >= count) samples[k] = 0f;
			else samples[k] = (float) (decibels ? dbGain * 20 * Math.log10(amplitude[k] + 1e-10) : amplitude[k]);
		}
	}
}
