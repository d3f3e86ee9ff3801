/*
 * Holds a set of points next to an origin, each point being an id, a group, a weight and a score,
 * and reads and writes them as a binary file. Points live either in a four-column DataTable or in
 * four parallel arrays indexed by point. flattenTable moves them from the table into the arrays
 * and drops the table, and writeTo reads only the arrays. The file starts with a magic number and
 * a version. Reading accepts version 1000 through the table and version 1001 straight into the
 * arrays, while writing always emits version 1001.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChannelData {
	final GridCells owner;
	public ChannelData(GridCells owner, double originX, double originY) {
		this.owner = owner;
		this.table = new TableImpl();
		pointCount = 0;
		try {
			table = new TableImpl();
			this.originX = originX;
			this.originY = originY;
			// The column indices returned by addColumn are kept in fields, and flattenTable later
			// uses them to read each row.
			indexColumn = table.addColumn(lookupStrings[0], ColumnType.Int);
			keyColumn = table.addColumn(lookupStrings[2], ColumnType.Int);
			weightColumn = table.addColumn(lookupStrings[1], ColumnType.Float);
			valueColumn = table.addColumn(lookupStrings[3], ColumnType.Float);
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY
	}// *** END JAVA CONSTRUCTOR ***
	public ChannelData(GridCells owner, RandomAccessFile in) throws Exception {
		this.owner = owner;
		this.table = new TableImpl();
		pointCount = 0;
		try {
			// =============================================== F O R M A T =============
			// 4 bytes - (int) magic#, for validation of correct kind of file
			// 4 bytes - (int) format version number
			// ============================================ V E R S I O N 1 0 0 0 / 1 0 0 1 ======
			// 8 bytes - (double) origin x
			// 8 bytes - (double) origin y
			// 4 bytes - (int) point count
			// ============================================== S E G M E N T (REPEATING) ===========
			// 4 bytes - (int) id
			// 4 bytes - (int) group
			// 4 bytes - (float) weight
			// 4 bytes - (float) score
			// ====== FILE FORMAT HEADER ===================================
			int fileFormatHeaderMagic = in.readInt();
			// Any other leading int means the stream is not this format; the exception is logged
			// and rethrown by the catch below.
			if (fileFormatHeaderMagic != 876332) throw new Exception(lookupStrings[5]);
			int formatVersion = in.readInt();
			// create (empty) columns
			indexColumn = table.addColumn(lookupStrings[0], ColumnType.Int);
			keyColumn = table.addColumn(lookupStrings[2], ColumnType.Int);
			weightColumn = table.addColumn(lookupStrings[1], ColumnType.Float);
			valueColumn = table.addColumn(lookupStrings[3], ColumnType.Float);
			// ====== VERSION 1000 ===========================================
			if (formatVersion == 1000) {
				originX = in.readDouble();
				originY = in.readDouble();
				pointCount = readPointCount(in);
				for (int i = 0; i < pointCount; i++) {
					int ri = table.addRow();
					table.setInt(ri, indexColumn, in.readInt());
					table.setInt(ri, keyColumn, in.readInt());
					table.setFloat(ri, weightColumn, in.readFloat());
					table.setFloat(ri, valueColumn, in.readFloat());
				} // NEXT FILE SEGMENT
				// Moves the rows just read into the arrays and drops the table, leaving the object
				// in the same state a version 1001 read produces.
				flattenTable();
			} // ==========================================================
			
			// ====== VERSION 1001 ========================================
			else if (formatVersion == 1001) {
				table = null;
				originX = in.readDouble();
				originY = in.readDouble();
				pointCount = readPointCount(in);
				ids = new int[pointCount];
				groups = new int[pointCount];
				weights = new float[pointCount];
				scores = new float[pointCount];
				// Each record is two ints and two floats of 4 bytes apiece, so 16 bytes per point;
				// 3 points give a 48-byte block, read in one call and then walked field by field
				// in file order.
				int bufferSize = 16*pointCount;
				ByteBuffer bb = BufferFactory.allocate(0, bufferSize);
				
				in.read(bb.array(), 0, bufferSize);
				for (int i = 0; i < pointCount; i++) {
					ids[i] = bb.getInt();
					groups[i] = bb.getInt();
					weights[i] = bb.getFloat();
					scores[i] = bb.getFloat();
				}
			} // ==========================================================
			
			// UNRECOGNIZED VERSION # ======
			else
				throw new Exception(lookupStrings[4]);
		} catch (Exception t) {
			ErrorLog.log(t);
			throw t;
		}// END SAFETY
	}// *** END JAVA CONSTRUCTOR ***
	/**
	 * Reads the count and rejects it if it is negative or larger than the number of 16-byte
	 * records the rest of the file could hold, before any array of that size is allocated. With 48
	 * bytes left after the count, 48 / 16 = 3, so a count of 3 passes and 4 throws.
	 */
	private static int readPointCount(RandomAccessFile in) throws Exception {
		int count = in.readInt();
		long available = in.length() - in.getFilePointer();
		if (count < 0 || count > available / 16) throw new Exception("point count exceeds file size");
		return count;
	}
	public void flattenTable() {
		try {
			// A null table means the points are already in the arrays, so a second call changes
			// nothing.
			if (table == null) return;
			pointCount = table.getRowCount();
			if (pointCount < 0) return;
			ids = new int[pointCount];
			groups = new int[pointCount];
			weights = new float[pointCount];
			scores = new float[pointCount];
			for (int i = 0; i < pointCount; i++) {
				ids[i] = table.getInt(i, indexColumn);
				groups[i] = table.getInt(i, keyColumn);
				weights[i] = table.getFloat(i, weightColumn);
				scores[i] = table.getFloat(i, valueColumn);
			}
			table = null;
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY
	}// *** END FUNCTION ***
	public void writeTo(RandomAccessFile out) throws Exception {
		try {
			// With no points the file is left untouched; not even the header is written.
			if (pointCount < 1) return; // NOTHING TO WRITE
			int fileFormatHeaderMagic = 876332;
			int formatVersion = 1001;
			// =============================================== V E R S I O N 1 0 0 1 ============
			// 8 bytes - (double) origin x
			// 8 bytes - (double) origin y
			// 4 bytes - (int) point count
			// ============================================== S E G M E N T (REPEATING) ===========
			// 4 bytes - (int) id
			// 4 bytes - (int) group
			// 4 bytes - (float) weight
			// 4 bytes - (float) score
			//
			// === FILE FORMAT HEADER ===================================
			out.writeInt(fileFormatHeaderMagic);
			out.writeInt(formatVersion);
			// Always true here, since only the 1001 layout is written.
			if (formatVersion == 1001) {
				out.writeDouble(originX);
				out.writeDouble(originY);
				// For 3 points the record block is 48 bytes, and the file grows by 4 + 4 + 8 + 8 +
				// 4 + 48 = 76 bytes.
				int bufferSize = 16*pointCount;
				ByteBuffer bb = BufferFactory.allocate(0, bufferSize);
				
				// The count goes before the records, in the order readPointCount and the read loop
				// expect.
				out.writeInt(pointCount);
				for (int i = 0; i < pointCount; i++) {
					bb.putInt(ids[i]);
					bb.putInt(groups[i]);
					bb.putFloat(weights[i]);
					bb.putFloat(scores[i]);
				}
				out.write(bb.array(), 0, bufferSize);
			} // NEXT
		} catch (Exception t) {
			ErrorLog.log(t);
			throw t;
		}// END SAFETY
	}// *** END FUNCTION ***
	public double originX;
	public double originY;
	public int pixelY;
	public int pixelX;
	/**
	 * Parallel arrays: index i across ids, groups, weights and scores is one point, and once they
	 * are filled pointCount is their length.
	 */
	public int[] ids;
	public int[] groups;
	public float[] weights;
	public float[] scores;
	protected DataTable table;
	protected int indexColumn;
	protected int keyColumn;
	protected int weightColumn;
	protected int valueColumn;
	public int pointCount;
	// static immutable strings
	private static final String[] lookupStrings;

	static {
		// Runs once at class load and fills six slots, 0 through 5. Each outer pass turns encoded
		// into a string, XORing each character with one of five keys picked by its position modulo
		// 5, and stores it at target[slot]. The switch on step moves to the next slot, and only
		// step 4, which stores slot 5, assigns lookupStrings.
		String[] decoded = new String[6];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 9;
								break;
							case 1:
								key = 66;
								break;
							case 2:
								key = 20;
								break;
							case 3:
								key = 3;
								break;
							default:
								key = 97;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					mode = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[slot] = value;
							lookupStrings = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}

}// *** END CLASS ***
