/** When the user last acted (milliseconds since the epoch). */
public class ActivityTracker {

	public static long lastActivity;

	public static void touch() {
		lastActivity = System.currentTimeMillis();
	}
}
