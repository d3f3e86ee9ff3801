/** A min/max range that values are added to (the double version of IntRange). */
public class ValueRange {

	protected double min = Double.MAX_VALUE;
	protected double max = -Double.MAX_VALUE;
	/** How many values were added and their sum (a property's values: ProfileCalculator's layer tables). */
	protected int count;
	protected double sum;

	public void include(double value) {
		if (Double.isNaN(value)) return;
		min = Math.min(min, value);
		max = Math.max(max, value);
		count++;
		sum += value;
	}

	public void reset() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		count = 0;
		sum = 0;
	}

	public boolean hasValues() {
		return count > 0;
	}

	/** The mean of the values added. */
	public double getCalculated() {
		return count == 0 ? 0 : sum / count;
	}

	/** The value halfway between the smallest and the largest value. */
	public double getInterpolated() {
		return hasValues() ? (min + max) / 2 : 0;
	}

	/** Widens the range by the given percentage of its size on each side. */
	public void expand(double percent) {
		if (!hasValues()) return;
		double d = (max - min) * percent / 100.0;
		min -= d;
		max += d;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
