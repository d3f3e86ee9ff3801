/*
 * Writes one sorted run of an external sort to a temporary file. The constructor takes the first
 * count buffers of the owning sorter, sorts them with ItemComparator, and serializes each one into
 * the sorter's shared read buffer at consecutive recordSize offsets. It then writes that byte
 * range to a file named from tempDir, prefix and index.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class RunFile {
	public String filePath;
	public int entryCount;
	final ExternalSorter owner;

	private static final String accessMode = decode("");

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public RunFile(ExternalSorter sort, String prefix, int fileIndex, int count) throws Exception {
		int retry = ExternalSorter.tamperFlag;
		owner = sort;
		try {
			entryCount = count;
			ArrayList<MemoryBuffer> items = new ArrayList<MemoryBuffer>();
			for(int i = 0; i < entryCount; i++) {
				items.add(sort.buffers.get(i));
				if (retry != 0) break;
			}
			Collections.sort(items, new ItemComparator());
			for(int i = 0; i < entryCount; i++) {
				// Record i lands at byte i*recordSize; with 16-byte records, record 3 starts at
				// 48.
				items.get(i).writeTo(sort.readBuffer, i * sort.recordSize);
				if (retry != 0) break;
			}
			filePath = sort.tempDir + "/" + prefix + Integer.toString(fileIndex);
			RandomAccessFile file = new RandomAccessFile(filePath, accessMode);
			try {
				// Only recordSize*count bytes are written, for example 100 records of 16 bytes
				// give 1600. Because readBuffer belongs to the sorter, building two runs at once
				// would mix their bytes.
				file.write(sort.readBuffer.array(), 0, sort.recordSize * entryCount);
			} finally {
				file.close();
			}
	
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}

}
