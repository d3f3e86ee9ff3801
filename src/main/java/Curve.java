import java.awt.Color;

/**
 * The colour scale of a chart: values from min to max run from blue to red. A fixed range is kept until it is
 * released; otherwise the chart sets the range of its data.
 */
public class Curve {

	protected double min = 0;
	protected double max = 1;
	protected boolean fixedRange;

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/** Sets the range, unless it is fixed. */
	public void setRange(double min, double max) {
		if (fixedRange) return;
		this.min = min;
		this.max = max;
	}

	public void setFixedRange(boolean fixed) {
		fixedRange = fixed;
	}

	public boolean isFixedRange() {
		return fixedRange;
	}

	/** Releases a fixed range: the chart sets the range of its data again. */
	public void reset() {
		fixedRange = false;
	}

	/** @return whether a value lies in the range and is drawn. */
	public boolean isVisible(float value) {
		return !Float.isNaN(value) && value >= min && value <= max;
	}

	public Color colorAt(float value) {
		double t = max > min ? (value - min) / (max - min) : 0.5;
		t = Math.max(0, Math.min(1, t));
		return Color.getHSBColor((float) (2.0 / 3.0 * (1 - t)), 1f, 1f);
	}
}
