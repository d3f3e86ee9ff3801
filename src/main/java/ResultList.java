/*
 * Splits a source MapView into titled Section entries in items, each wrapping a view. setSource
 * swaps the view and empties items; reset, loadPaged and loadRange then rebuild items as one
 * whole-view section, as fixed-size batches, or as one section per index found for a column and
 * scheme, and set label to match. Every rebuild clears items first, so with no source, items stays
 * empty. Rebuild errors are logged and then rethrown to the caller.
 */
import java.util.ArrayList;

public class ResultList {
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		// Same slot-by-slot fill as the other tables: the default branch fills slot 0 and case 3
		// fills slot 4 and publishes the array.
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
						case 0:
							key = 127;
							break;
						case 1:
							key = 79;
							break;
						case 2:
							key = 58;
							break;
						case 3:
							key = 12;
							break;
						default:
							key = 11;
							break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int index = limit;
					switch (currentCase) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						nextCase = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						nextCase = 3;
						continue outer;
					case 3:
						target[slot] = value;
						STRINGS = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public ResultList() {
		label = "";
		source = null;
		items = new ArrayList<Section>();
	}
	
	public String label;
	protected MapView source;
	public ArrayList<Section> items;
	
	public String getLabel(int n) {
		try {
			return items.get(n).title;
		} catch (Exception err) {
			ErrorLog.log(err);
		}
		// An out-of-range n lands in the catch above, so callers get a fallback table string
		// instead of an exception.
		return STRINGS[0];
	}

	public void reset() throws Exception {
		try {
			label = STRINGS[3];
			items.clear();
			if (source == null)
				return;
			// create one section with entire view
			Section section = new Section(this);
			section.view = source;
			section.title = STRINGS[2];
			items.add(section);
		} catch (Exception err) {
			ErrorLog.log(err);
			throw err;
		}
	}

	/**
	 * modifies items to have sections for each chunked piece
	 * @param batchSize
	 * @throws Exception
	 */
	public void loadPaged(int batchSize) throws Exception {
		try {
			label = STRINGS[4];
			items.clear();
			if (source == null)
				return;
			// Clamps the batch to 10..1000, e.g. 5 becomes 10, 5000 becomes 1000 and 250 stays
			// 250.
			batchSize = Math.min(1000, Math.max(10, batchSize));
			// Batches start at 0, batchSize, 2*batchSize and so on, e.g. 25 records with a batch
			// of 10 give starts 0, 10 and 20.
			for (int x = 0; x < source.getRecordCount(); x += batchSize) {
				Section section = new Section(this);
				section.view = MapUtil.subView(source, x, batchSize);
				// The title joins the 1-based first record with x plus the sub-view's own record
				// count, so the end number comes from the view rather than from batchSize.
				section.title = Integer.toString(x + 1) + "" + Integer.toString(x + section.view.getRecordCount());
				items.add(section);
			}
		} catch (Exception err) {
			ErrorLog.log(err);
			throw err;
		}
	}

	/**
	 * modifies items to have one section for each index found for column and scheme
	 */
	public void loadRange(String column,  String scheme) throws Exception {
		try {
			this.label = column + "" + scheme;
			items.clear();
			if (source == null)
				return;
			ArrayList<Integer> list = MapUtil.findIndices(source, column, scheme);
			// With no matching indices the method returns with items left empty.
			if (list.size() < 1)
				return;
			for (int x : list) {			
				Section section = new Section(this);
				// start records the index this section was cut at.
				section.start = x;
				section.view = MapUtil.subViewAt(source, column, scheme, x);
				section.title = String.format(STRINGS[1],
						x, section.view.getRecordCount());

				items.add(section);
			}

		} catch (Exception err) {
			ErrorLog.log(err);
			throw err;
		}
	}

	public MapView getSource() {
		return source;
	}

	public void setSource(MapView view) {
		try {
			items.clear();
			source = view;
		} catch (Exception err) {
			ErrorLog.log(err);
		}
	}

}
