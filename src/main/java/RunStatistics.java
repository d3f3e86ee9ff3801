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

	protected void design() {
		operator = design(windowSize, interval / 1000.0, thresholds::response, true);
	}

	/** a zero-phase operator for the sample interval dt (s): the inverse cosine transform of the response, Hann-tapered if taper */
	static float[] design(int order, double dt, java.util.function.DoubleUnaryOperator response, boolean taper) {
		int half = Math.max(1, order / 2);
		float[] operator = new float[2 * half + 1];
		double nyquist = 0.5 / dt;
		int steps = 512;
		double df = nyquist / steps;
		for (int j = -half; j <= half; j++) {
			double sum = 0;
			for (int k = 0; k < steps; k++) {
				double f = (k + 0.5) * df;
				sum += response.applyAsDouble(f) * Math.cos(2 * Math.PI * f * j * dt);
			}
			double weight = taper ? 0.5 + 0.5 * Math.cos(Math.PI * j / (half + 1)) : 1;
			operator[j + half] = (float) (2 * sum * df * dt * weight);
		}
		return operator;
	}

	/** target[i] for i < count: source convolved with the zero-phase operator */
	static void convolve(float[] operator, float[] source, float[] target, int count) {
		int half = operator.length / 2;
		for (int i = 0; i < count; i++) {
			double sum = 0;
			for (int j = -half; j <= half; j++) {
				int k = i - j;
				if (k >= 0 && k < count) sum += operator[j + half] * source[k];
			}
			target[i] = (float) sum;
		}
	}

	public void process(float[] samples, int count) {
		design();
		convolve(operator, samples.clone(), samples, count);
	}
}
