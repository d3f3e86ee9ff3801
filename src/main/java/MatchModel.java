/**
 * The program's matched points: the match set (a table of pairs, each naming a point of table A and a point of table
 * B by id), the two point tables with their id-to-row maps, and the current selection of pairs, which it shows in its
 * views (the listeners of its notifier).
 */
public class MatchModel {
	private static final MatchModel instance = new MatchModel();

	protected DataTableModel matchSet = new DataTableModel(new TableImpl());
	protected DataTable pointsA = new TableImpl();
	protected DataTable pointsB = new TableImpl();
	protected IndexMap indexMapA = new IndexMap();
	protected IndexMap indexMapB = new IndexMap();
	protected Selection selection;
	protected Notifier views = new Notifier();

	public static MatchModel getInstance() {
		return instance;
	}

	public DataTableModel getMatchSet() { return matchSet; }
	public DataTable getPointsA() { return pointsA; }
	public DataTable getPointsB() { return pointsB; }
	public IndexMap getIndexMapA() { return indexMapA; }
	public IndexMap getIndexMapB() { return indexMapB; }

	/** Makes sel the current selection of pairs (the flags are the caller's, kept for its views). */
	public void applySelection(Selection sel, boolean first, boolean second) {
		selection = sel;
	}

	/** Tells the views of the selection. */
	public void updateViews(Selection sel, boolean first, boolean second) {
		views.notifyListeners(this, sel);
	}
}
