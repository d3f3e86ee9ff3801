/** Kriging with an exponential variogram whose range is fitted to the experimental variogram. */
public class ExponentialModel extends KrigingModel {

	@Override
	protected void fit(double lagSize) {
		fitRange(lagSize);
	}

	@Override
	protected double variogram(double h) {
		return nugget + sill * (1 - Math.exp(-3 * h / range));
	}
}
