/**
 * The corner frequencies (Hz) of a trapezoid band-pass: no pass below low, rising to full pass at midLow, full pass
 * up to midHigh, falling to no pass at high.
 */
public class ThresholdSet {
	protected float low = 5, midLow = 10, midHigh = 35, high = 45;

	public void setLevels(float low, float midLow, float midHigh, float high) {
		this.low = low;
		this.midLow = midLow;
		this.midHigh = midHigh;
		this.high = high;
	}

	/** pass (0..1) at frequency f */
	public double response(double f) {
		if (f < low || f > high) return 0;
		if (f < midLow) return (f - low) / (midLow - low);
		if (f > midHigh) return (high - f) / (high - midHigh);
		return 1;
	}
}
