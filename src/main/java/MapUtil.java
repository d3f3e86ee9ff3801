import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Sub-views of a record view: views onto some of its records, with its attribute table.
 */
public class MapUtil {

	/** A view onto count records from start on (fewer at the view's end). */
	public static MapView subView(MapView view, int start, int count) {
		MapView sub = new MapView(view.getAttributeTable());
		for (int r = start; r < Math.min(view.getRecordCount(), start + count); r++)
			sub.records.add(view.getRecord(r));
		return sub;
	}

	/**
	 * The values, in ascending order and each once, of the int attribute column of table scheme; none when the view
	 * has no such attribute.
	 */
	public static ArrayList<Integer> findIndices(MapView view, String column, String scheme) throws Exception {
		int attribute = view.getAttributeTable().indexOfAttribute(scheme, column);
		TreeSet<Integer> found = new TreeSet<Integer>();
		if (attribute < 0) return new ArrayList<Integer>(found);
		for (int r = 0; r < view.getRecordCount(); r++)
			found.add(view.getRecord(r).getData().getInt(attribute));
		return new ArrayList<Integer>(found);
	}

	/** A view onto the records whose attribute column of table scheme has the given value. */
	public static MapView subViewAt(MapView view, String column, String scheme, int index) throws Exception {
		int attribute = view.getAttributeTable().indexOfAttribute(scheme, column);
		MapView sub = new MapView(view.getAttributeTable());
		for (int r = 0; r < view.getRecordCount(); r++)
			if (view.getRecord(r).getData().getInt(attribute) == index)
				sub.records.add(view.getRecord(r));
		return sub;
	}
}
