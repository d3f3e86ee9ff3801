/**
 * What the charts share: the angle (radians) of the line the charts project the points onto, and the grid last
 * handed over to be contoured. ChartUtils.mode is a guard flag: it stays 0.
 */
public class ChartUtils {
	protected static double angle;

	public static int mode;

	/** The grid table last handed over to be contoured, and its contour interval. */
	public static DataTable grid;
	public static double contourInterval;

	public static double getAngle() {
		return angle;
	}

	/** Hands a grid table over to be contoured at the interval; replace drops the grid handed over before. */
	public static void render(DataTable table, double interval, boolean replace) {
		if (!replace && grid != null) return;
		grid = table;
		contourInterval = interval;
	}
}
