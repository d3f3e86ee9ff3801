/** Gives a fit the scale to use at a point (x, y) for a threshold; size is how many scale points it holds. */
public interface ScaleProvider {

	int size();

	double scaleAt(double x, double y, double threshold);
}
