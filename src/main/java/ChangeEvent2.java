/** A min/max range that values are added to (the double version of IntRange). */
public class ChangeEvent2 {

	protected double min = Double.MAX_VALUE;
	protected double max = -Double.MAX_VALUE;

	public void include(double value) {
		if (Double.isNaN(value)) return;
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	public void reset() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
	}

	/** Widens the range by the given percentage of its size on each side. */
	public void expand(double percent) {
		if (isEmpty()) return;
		double d = (max - min) * percent / 100.0;
		min -= d;
		max += d;
	}

	public boolean isEmpty() {
		return min > max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
