/**
 * The correction a digitised profile gets: a linear term (1000 * distance / scale) and an offset term that is linear
 * in the distance with the parameters (first: offset at distance 0, second: change per 1000 units of distance).
 */
public class Calibration {

	public static class Params {
		public double first;
		public double second;
	}

	public boolean linearCorrection;
	public boolean offsetCorrection;
	public double scale = 1000;
	public final Params params = new Params();

	/** @param clamp whether a negative offset counts as none */
	public double offsetAt(double first, double second, double distance, boolean clamp) {
		double offset = first + second * distance / 1000.0;
		return clamp ? Math.max(0, offset) : offset;
	}
}
