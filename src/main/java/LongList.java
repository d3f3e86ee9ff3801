import java.util.Arrays;

/** A growing list of longs: set(i, v) extends the list up to i. */
public class LongList {
	protected long[] values = new long[8];
	protected int size = 0;

	public void set(int index, long value) {
		if (index >= values.length) values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
		values[index] = value;
		size = Math.max(size, index + 1);
	}

	public long get(int index) {
		if (index >= size) throw new IndexOutOfBoundsException(index);
		return values[index];
	}

	public int size() {
		return size;
	}

	/** Sorts the first count values in rising order. */
	public void sort(int count) {
		Arrays.sort(values, 0, count);
	}
}
