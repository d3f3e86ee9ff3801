/** One bucket of a HistogramSampler: its value range [start, end), the sign of its side, and the ids it holds. */
public class Bucket {
	protected final RecordPanel owner;
	public double start;
	public double end;
	public int sign = 1;
	public int count;
	public long[] entries = new long[0];

	public Bucket(RecordPanel owner) {
		this.owner = owner;
	}
}
