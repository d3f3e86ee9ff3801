import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A SEG-Y trace data file: its 3200-byte text header, its 400-byte binary header and the size of its trace records.
 */
public class DataFile {

	public static final int TEXT_HEADER_SIZE = 3200;
	public static final int BINARY_HEADER_SIZE = 400;
	public static final int TRACE_HEADER_SIZE = 240;

	protected final Notifier notifier = new Notifier();
	protected final SegyHeaderTableModel header = new SegyHeaderTableModel();
	protected File file;
	protected byte[] bytes;
	protected long length;

	/** Reads the headers of the file at the path; isValid() tells whether it is a readable SEG-Y file. */
	public void open(String path) {
		file = new File(path);
		bytes = null;
		length = 0;
		header.load(null);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			length = in.length();
			if (length >= TEXT_HEADER_SIZE + BINARY_HEADER_SIZE) {
				bytes = new byte[TEXT_HEADER_SIZE];
				in.readFully(bytes);
				final byte[] binary = new byte[BINARY_HEADER_SIZE];
				in.readFully(binary);
				header.load(binary);
			}
		} catch (IOException e) {
			bytes = null;
		}
		notifier.notifyListeners(this, null);
	}

	public boolean isValid() {
		return bytes != null && header.isValid() && header.samplesPerTrace > 0;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/** The text header. */
	public byte[] getBytes() {
		return bytes;
	}

	public SegyHeaderTableModel getHeader() {
		return header;
	}

	public File getFile() {
		return file;
	}

	public long getLength() {
		return length;
	}

	/** Bytes of one trace: its header and its samples. */
	public int getRecordSize() {
		return header.dataOffset;
	}

	public int getRecordCount() {
		if (!isValid()) {
			return 0;
		}
		return (int) ((length - TEXT_HEADER_SIZE - BINARY_HEADER_SIZE) / getRecordSize());
	}
}
