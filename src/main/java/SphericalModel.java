/** Kriging with a spherical variogram of the given nugget, range (in lags) and sill. */
public class SphericalModel extends KrigingModel {

	protected double lagSize = 1;

	@Override
	public void build(int maxCells, double lagSize) {
		this.lagSize = lagSize;
		super.build(maxCells, lagSize);
	}

	@Override
	protected double variogram(double h) {
		double a = range * lagSize;
		if (h >= a) return nugget + sill;
		double q = h / a;
		return nugget + sill * (1.5 * q - 0.5 * q * q * q);
	}
}
