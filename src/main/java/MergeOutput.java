import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** The file an ExternalSorter merge writes to: its path, the open file, and the buffer of count records not yet written. */
public class MergeOutput {
	protected final ExternalSorter owner;
	public String path;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int count;

	public MergeOutput(ExternalSorter owner) {
		this.owner = owner;
	}
}
