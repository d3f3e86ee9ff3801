/** What the charts share: the angle (radians) of the line the charts project the points onto. */
public class ChartUtils {
	protected static double angle;

	public static double getAngle() {
		return angle;
	}
}
