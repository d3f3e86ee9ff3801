import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * One sorted file of an ExternalSorter merge, read in blocks: advance() loads the next block of records from fileRow
 * on into the buffer (loadedCount of them, 0 at the end of the file) and restarts position at 0.
 */
public class SortChunk {
	protected final ExternalSorter owner;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int rowCount;
	public int fileRow;
	public int position;
	public int loadedCount;

	public SortChunk(ExternalSorter owner) {
		this.owner = owner;
	}

	public void advance() throws Exception {
		position = 0;
		loadedCount = Math.min(owner.chunkCapacity, rowCount - fileRow);
		if (loadedCount < 1) {
			loadedCount = 0;
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
			in.seek((long) fileRow * owner.recordSize);
			in.readFully(buffer.array(), 0, loadedCount * owner.recordSize);
		}
		fileRow += loadedCount;
	}
}
