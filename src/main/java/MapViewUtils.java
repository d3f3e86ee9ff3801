/**
 * Checks on record views.
 */
public class MapViewUtils {

	/** Throws when the view is missing or holds no records: there is nothing to work on. */
	public static void requireempty(MapView view) {
		if (view == null || view.getRecordCount() < 1)
			throw new IllegalArgumentException();
	}
}
