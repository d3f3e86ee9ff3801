/** The counts of a histogram, one per bar. */
public class HistogramData {

	public int[] counts;

	public HistogramData(int[] counts) {
		this.counts = counts;
	}

	public int getMaxCount() {
		int max = 0;
		for (int count : counts) max = Math.max(max, count);
		return max;
	}
}
