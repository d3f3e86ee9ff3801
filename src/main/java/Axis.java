/** An axis of a chart: on its usual side, or on the opposite side (the right or top one). */
public class Axis {

	protected final boolean opposite;

	public Axis() {
		this(false);
	}

	public Axis(boolean opposite) {
		this.opposite = opposite;
	}
}
