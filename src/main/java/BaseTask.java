/**
 * A task run over the rows of a table of traces, each row joining a point of the program's first table (by the id in
 * its column 1) to a point of its second table (by the id in its column 2), both tables holding x and y in their
 * columns 0 and 1. scan(table, listener) calls reset(), then for each row sets the fields below and calls onSample(),
 * then onFinish(); the listener sees the share of rows done.
 */
public abstract class BaseTask {
	protected ProgressListener listener;
	protected DataTable table;
	/** the row being scanned, and its first-table row */
	public static int scanRow;
	public static int currentRow;
	/** the row's id (its row number), its first- and second-table rows, their points and the distance between them */
	protected long currentId;
	protected int lowerIndex;
	protected int upperIndex;
	protected double originX;
	protected double originY;
	protected double endX;
	protected double endY;
	protected double currentValue;

	public void reset() throws Exception {
	}

	public abstract void onSample() throws Exception;

	public void onFinish() throws Exception {
	}

	/** Runs the task over the provider's current table. */
	public void execute(DataSource provider, ProgressListener listener) throws Exception {
		scan(provider.getCurrent(), listener);
	}

	public void scan(DataTable table, ProgressListener listener) throws Exception {
		this.table = table;
		this.listener = listener;
		AppContext app = AppContext.getInstance();
		DataTable first = app.getFirstTable(), second = app.getSecondTable();
		reset();
		int rows = table.getRowCount();
		for (int row = 0; row < rows; row++) {
			scanRow = row;
			currentId = row;
			lowerIndex = currentRow = app.getFirstIndexMap().get(table.getInt(row, 1));
			upperIndex = app.getSecondIndexMap().get(table.getInt(row, 2));
			if (lowerIndex >= 0 && upperIndex >= 0) {
				originX = first.getDouble(lowerIndex, 0);
				originY = first.getDouble(lowerIndex, 1);
				endX = second.getDouble(upperIndex, 0);
				endY = second.getDouble(upperIndex, 1);
				currentValue = Math.hypot(endX - originX, endY - originY);
				onSample();
			}
			if (listener != null) listener.setProgress(100.0 * (row + 1) / rows);
		}
		onFinish();
	}
}
