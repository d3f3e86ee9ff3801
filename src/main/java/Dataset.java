/** The project's data set: its base table, each row a record referring to rows of the first and second tables. */
public class Dataset {

	protected final DataTable table = new TableImpl();

	/** The semblance model: a row per record and time, a column per velocity (ComputeParams.updateProfile). */
	protected final DataTable model = new TableImpl();
	/** HvaAnalysis's results: the velocity at each time of each record, and their time and velocity axes. */
	public float[][] hvaValues;
	public float[] timeAxis;
	public float[] velocityAxis;

	public int size() {
		return table.getRowCount();
	}

	public DataTable getModel() {
		return model;
	}

	/** Loads into the set the traces of record i: the gather of its primary value. */
	public void read(int i, TraceSet set) throws Exception {
		AppContext.getInstance().load(set, (int) getPrimary(i), false);
	}

	public DataTable getTable() {
		return table;
	}

	/** The velocity picks of the records, kept in the picks folder; made when first asked for. */
	protected FileBackedProfileSeries series;

	public FileBackedProfileSeries getSeries() {
		if (series == null) {
			series = new FileBackedProfileSeries(AppContext.getInstance().getPicksFolder() + Dataset.class.getSimpleName(), size(), this);
		}
		return series;
	}

	/** The records on a map: primary against secondary value. */
	public ChartSeries getMapLayer() {
		ChartSeries layer = ChartUtils.seriesOf(table);
		layer.symbolType = SymbolType.FilledSquare;
		return layer;
	}

	/** @return the first table's row that record i refers to (the base table's first column) */
	public double getPrimary(int i) {
		return table.getDouble(i, 0);
	}

	/** @return the second table's row that record i refers to (the base table's second column) */
	public double getSecondary(int i) {
		return table.getDouble(i, 1);
	}
}
