import java.nio.ByteBuffer;

/**
 * One row of an ExternalSorter run in memory: its two sort keys, its row in the table and its header values. As a
 * record of recordSize = 2 * columnCount + 40 bytes: key1, key2 and the row as ints at 0, 4 and 8, then from byte 40
 * as many of the values as floats as the 2 * columnCount bytes hold.
 */
public class MemoryBuffer {
	public int key1;
	public int key2;
	public int row;
	protected final float[] values;

	public MemoryBuffer(int columnCount) {
		values = new float[2 * columnCount / 4];
	}

	public void set(int key1, int key2, int row, HeaderValues ref) {
		this.key1 = key1;
		this.key2 = key2;
		this.row = row;
		for (int i = 0; i < values.length; i++) values[i] = ref.getFloat(i);
	}

	public void writeTo(ByteBuffer buffer, int offset) {
		buffer.putInt(offset, key1);
		buffer.putInt(offset + 4, key2);
		buffer.putInt(offset + 8, row);
		for (int i = 0; i < values.length; i++) buffer.putFloat(offset + 40 + 4 * i, values[i]);
	}
}
