/**
 * Filters trace samples with a zero-phase operator of windowSize samples whose response is the frequency response of
 * its ThresholdSet (a band-pass or high-cut), designed for the sample interval (ms) of the trace.
 */
public class RunStatistics {
	protected ThresholdSet thresholds = new ThresholdSet();
	protected int windowSize = 21;
	protected float interval = 4;
	protected float[] operator;

	public void setThresholds(ThresholdSet thresholds) {
		this.thresholds = thresholds;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	/** the operator: the inverse cosine transform of the response, Hann-tapered */
	protected void design() {
		int half = Math.max(1, windowSize / 2);
		operator = new float[2 * half + 1];
		double dt = interval / 1000.0;
		double nyquist = 0.5 / dt;
		int steps = 512;
		double df = nyquist / steps;
		for (int j = -half; j <= half; j++) {
			double sum = 0;
			for (int k = 0; k < steps; k++) {
				double f = (k + 0.5) * df;
				sum += thresholds.response(f) * Math.cos(2 * Math.PI * f * j * dt);
			}
			double taper = 0.5 + 0.5 * Math.cos(Math.PI * j / (half + 1));
			operator[j + half] = (float) (2 * sum * df * dt * taper);
		}
	}

	public void process(float[] samples, int count) {
		design();
		int half = operator.length / 2;
		float[] source = samples.clone();
		for (int i = 0; i < count; i++) {
			double sum = 0;
			for (int j = -half; j <= half; j++) {
				int k = i - j;
				if (k >= 0 && k < count) sum += operator[j + half] * source[k];
			}
			samples[i] = (float) sum;
		}
	}
}
