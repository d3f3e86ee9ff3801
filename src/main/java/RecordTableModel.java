import javax.swing.table.AbstractTableModel;

/** The buckets of a RecordPanel's generator, a row each: start, end, sign and count. */
public class RecordTableModel extends AbstractTableModel {
	public final HistogramSampler generator;

	public RecordTableModel(RecordPanel panel) {
		generator = new HistogramSampler(panel);
	}

	@Override
	public int getRowCount() {
		return generator.buckets.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Bucket bucket = generator.buckets.get(row);
		switch (column) {
			case 0: return bucket.start;
			case 1: return bucket.end;
			case 2: return bucket.sign;
			default: return bucket.count;
		}
	}
}
