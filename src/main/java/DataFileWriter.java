import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes traces to a SEG-Y trace data file (big-endian, IEEE float samples), as DataFile reads it: writeHeader()
 * starts the file with its text header (the title) and binary header (sample interval and count), then write(set)
 * appends each trace of the set with the catalogue's header words and its samples. The file is at path, or, when no
 * path is set, the title's file in the program's data folder.
 */
public class DataFileWriter {
	public String path = "";
	public String title = "";
	/** sample interval in milliseconds, and samples per trace */
	public float sampleInterval;
	public int sampleCount;
	/** the trace header words: each is written from the set's header column of its group (label) and name */
	public CatalogModel catalog = new CatalogModel();

	public File getFile() {
		return path.isEmpty() ? new File(AppContext.getInstance().getDataDir(), title) : new File(path);
	}

	public void writeHeader() throws Exception {
		ByteBuffer header = ByteBuffer.allocate(DataFile.TEXT_HEADER_SIZE + DataFile.BINARY_HEADER_SIZE);
		byte[] text = title.getBytes(StandardCharsets.US_ASCII);
		header.put(text, 0, Math.min(text.length, DataFile.TEXT_HEADER_SIZE));
		header.putShort(DataFile.TEXT_HEADER_SIZE + 16, (short) Math.round(sampleInterval * 1000));
		header.putShort(DataFile.TEXT_HEADER_SIZE + 20, (short) sampleCount);
		header.putShort(DataFile.TEXT_HEADER_SIZE + 24, (short) 5);
		getFile().getAbsoluteFile().getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(getFile(), "rw")) {
			file.setLength(0);
			file.write(header.array());
		}
	}

	/** Appends the traces of the set; sync forces them onto the disk. */
	public void write(TraceSet set, boolean sync) throws Exception {
		ByteBuffer trace = ByteBuffer.allocate(DataFile.TRACE_HEADER_SIZE + 4 * sampleCount);
		float[] samples = new float[sampleCount];
		try (RandomAccessFile file = new RandomAccessFile(getFile(), "rw")) {
			file.seek(file.length());
			for (int t = 0; t < set.getCount(); t++) {
				TraceEntry entry = set.get(t);
				java.util.Arrays.fill(trace.array(), (byte) 0);
				for (ColumnHeader field : catalog.getFields()) {
					double value = entry.getValues().getDouble(set.getHeader().indexOf(field.label, field.name));
					if (field.dataType == ColumnType.Float) trace.putFloat(field.number, (float) value);
					else if (field.dataType == ColumnType.Short) trace.putShort(field.number, (short) Math.round(value));
					else trace.putInt(field.number, (int) Math.round(value));
				}
				java.util.Arrays.fill(samples, 0);
				if (entry.hasSource()) entry.getSource().read(samples);
				for (int n = 0; n < sampleCount; n++) trace.putFloat(DataFile.TRACE_HEADER_SIZE + 4 * n, samples[n]);
				file.write(trace.array());
			}
			if (sync) file.getFD().sync();
		}
	}
}
