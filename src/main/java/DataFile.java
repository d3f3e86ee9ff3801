import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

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
	/** The header words that read() gives the traces; none when null. */
	protected CatalogModel catalog;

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

	public void attach(CatalogModel catalog) {
		this.catalog = catalog;
	}

	/** What the program keeps of the open file (Globals.metadata): its path. */
	public String getInfo() {
		return file.getPath();
	}

	/**
	 * Adds to the set a trace for each of the first count indexes that lies in the file: with the words of the
	 * attached catalogue from its trace header when headers, and its samples when samples.
	 */
	public void read(TraceSet set, int[] indexes, int count, boolean headers, boolean samples) throws IOException {
		if (headers && catalog != null) catalog.addFields(set.getHeader());
		final ByteBuffer buffer = ByteBuffer.allocate(getRecordSize()).order(header.byteOrder);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			for (int i = 0; i < count; i++) {
				if (indexes[i] < 0 || indexes[i] >= getRecordCount()) continue;
				in.seek(TEXT_HEADER_SIZE + BINARY_HEADER_SIZE + (long) indexes[i] * getRecordSize());
				in.readFully(buffer.array());
				FrameSource source = null;
				if (samples) {
					final float[] values = new float[header.samplesPerTrace];
					for (int n = 0; n < values.length; n++) {
						values[n] = readSample(buffer, TRACE_HEADER_SIZE + n * header.bytesPerSample);
					}
					source = new FrameSource(values, header.sampleInterval, 0);
				}
				final TraceEntry entry = new TraceEntry(source);
				if (headers && catalog != null) catalog.readFields(buffer, 0, entry.getValues());
				set.add(entry);
			}
		}
	}

	/** The sample at the byte position, in the file's sample format. */
	protected float readSample(ByteBuffer buffer, int at) {
		switch (header.format) {
		case IBM_FLOAT:
			final int bits = buffer.getInt(at);
			final double value = (bits & 0xffffff) / 16777216.0 * Math.pow(16, ((bits >>> 24) & 0x7f) - 64);
			return (float) (bits < 0 ? -value : value);
		case INT32:
			return buffer.getInt(at);
		case INT16:
			return buffer.getShort(at);
		case INT8:
			return buffer.get(at);
		default:
			return buffer.getFloat(at);
		}
	}
}
