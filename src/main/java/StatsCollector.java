/**
 * Collects the header values of traces into a table, one row per trace and one column per header word, and gives
 * their statistics.
 */
public class StatsCollector {

	protected final DataTable data;

	public StatsCollector(DataTable data) {
		this.data = data;
	}

	public void add(TraceSet traces) throws Exception {
		final TraceHeader header = traces.getHeader();
		for (int c = 0; c < header.names.size(); c++) {
			if (!data.hasColumn(header.names.get(c))) {
				data.addColumn(header.names.get(c), ColumnType.Double);
			}
		}
		for (int i = 0; i < traces.getCount(); i++) {
			final HeaderValues values = traces.get(i).getValues();
			final int row = data.addRow();
			for (int c = 0; c < header.names.size(); c++) {
				data.setDouble(row, data.getColumnIndex(header.names.get(c)), values.getDouble(c));
			}
		}
	}

	public long getCount() {
		return data.getRowCount();
	}

	/** One row per column of the data: its name, minimum, maximum and mean. */
	public DataTable getStatsTable() throws Exception {
		final TableImpl stats = new TableImpl();
		stats.setName(data.getName());
		stats.addColumn(DataTable.class.getSimpleName(), ColumnType.Text);
		final int min = stats.addColumn(Math.class.getSimpleName() + ".min", ColumnType.Double);
		final int max = stats.addColumn(Math.class.getSimpleName() + ".max", ColumnType.Double);
		final int mean = stats.addColumn(Math.class.getSimpleName() + ".mean", ColumnType.Double);
		for (int c = 0; c < data.getColumnCount(); c++) {
			double low = Double.MAX_VALUE, high = -Double.MAX_VALUE, sum = 0;
			for (int r = 0; r < data.getRowCount(); r++) {
				final double v = data.getDouble(r, c);
				low = Math.min(low, v);
				high = Math.max(high, v);
				sum += v;
			}
			final int row = stats.addRow();
			stats.setText(row, 0, data.getColumnName(c));
			stats.setDouble(row, min, low);
			stats.setDouble(row, max, high);
			stats.setDouble(row, mean, data.getRowCount() > 0 ? sum / data.getRowCount() : 0);
		}
		return stats;
	}
}
