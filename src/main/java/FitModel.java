/**
 * Kriging with a Gaussian variogram whose range is fitted to the experimental variogram; while not enabled it
 * builds nothing.
 */
public class FitModel extends KrigingModel {

	public boolean enabled;
	protected boolean fitted;

	/** fit: fit the range to the experimental variogram (else the set parameters stay). */
	public void build(int maxCells, double lagSize, boolean fit) {
		if (!enabled) return;
		fitted = fit;
		build(maxCells, lagSize);
	}

	@Override
	protected void fit(double lagSize) {
		if (fitted) fitRange(lagSize);
	}

	@Override
	protected double variogram(double h) {
		return nugget + sill * (1 - Math.exp(-3 * h * h / (range * range)));
	}
}
