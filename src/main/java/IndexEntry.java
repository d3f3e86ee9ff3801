import java.io.RandomAccessFile;

/** One entry of an ExternalSorter's index: a key pair and the count rows of the sorted file from firstRow on that have it. */
public class IndexEntry {
	public final int key1;
	public final int key2;
	public int count;
	public int firstRow;

	public IndexEntry(int key1, int key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	public void write(RandomAccessFile file) throws Exception {
		file.writeInt(key1);
		file.writeInt(key2);
		file.writeInt(firstRow);
		file.writeInt(count);
	}
}
