/*
 * Reads and writes one tile's page file: a header (magic 838383, version 1000, page count, start
 * coordinates and tile indices) followed by CacheRecord entries appended over time. The reading
 * constructor checks the header and loads records only when verbose is set, and applyTo copies the
 * loaded records into a MapView as attributes and mesh data. writeHeader rewrites the header at
 * the path formatTilePath gives for tileX and tileY, while appendRecords writes pending records at
 * the file end, adds them to pageCount and empties the list. loaded tells whether the last read
 * got through.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PageStore {
	

	public double startX, startY;
	public int tileX, tileY, pageCount;
	public ArrayList<CacheRecord> records;
	public boolean loaded;
	final TileSet locator;
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[9];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		// Each pass turns the current encoded text into an interned string and stores it at slot,
		// then sets slot and nextCase for the next pass; nextCase starts at -1, so the default
		// branch fills slot 0 first, and case 7 fills slot 8 and publishes the array.
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						// The XOR key cycles with the character position modulo 5.
						switch (pos % 5) {
						case 0:
							key = 99;
							break;
						case 1:
							key = 85;
							break;
						case 2:
							key = 98;
							break;
						case 3:
							key = 96;
							break;
						default:
							key = 125;
							break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int index = limit;
					switch (currentCase) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						nextCase = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						nextCase = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						nextCase = 4;
						continue outer;
					case 4:
						target[slot] = value;
						target = decoded;
						slot = 6;
						encoded = "";
						nextCase = 5;
						continue outer;
					case 5:
						target[slot] = value;
						target = decoded;
						slot = 7;
						encoded = "";
						nextCase = 6;
						continue outer;
					case 6:
						target[slot] = value;
						target = decoded;
						slot = 8;
						encoded = "";
						nextCase = 7;
						continue outer;
					case 7:
						target[slot] = value;
						STRINGS = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	public PageStore(TileSet locator) {
		this.locator = locator;
		pageCount = 0;
		records = new ArrayList<CacheRecord>();
		loaded = true;
	}

	public PageStore(TileSet locator, String filename, boolean verbose) {
		this.locator = locator;
		pageCount = 0;
		records = new ArrayList<CacheRecord>();
		loaded = true;
		// Reset to false so the early returns on a bad magic number or version leave the store
		// marked as not loaded, with pageCount still 0.
		loaded = false;
		try (RandomAccessFile raf = new RandomAccessFile(filename, STRINGS[0])) {
			int magic = 838383;
			int magicCheck = raf.readInt();
			if (magicCheck != magic) {
				raf.close();
				return;
			}
			int version = raf.readInt();
			if (version != 1000) {
				raf.close();
				return;
			}
			pageCount = raf.readInt();
			startX = raf.readDouble();
			startY = raf.readDouble();
			tileX = raf.readInt(); 
			tileY = raf.readInt();
			
			if (verbose) {
				System.out.println(String.format(STRINGS[2], 
						tileX, tileY, pageCount));
				for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
					// Stops reading at the end of the file; each missing page is reported instead,
					// so records.size() can end up smaller than pageCount.
					if (raf.getFilePointer() < raf.length()) {
						records.add(new CacheRecord(raf));
					} else {
						System.out.println(String.format(STRINGS[3], 
								pageIndex, pageCount));
					}
				}
			}
			raf.close();
			loaded = true;
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
			loaded = false;
		}
	}
	
	public void applyTo(MapView view) {
		
		try {
			view.setEditable(false);
			// Three int columns are added once, and their indexes are kept to store each record's
			// x, y and z.
			int idxX = view.getAttributeTable().addAttribute(STRINGS[7], STRINGS[6], ColumnType.Int);
			int idxY = view.getAttributeTable().addAttribute(STRINGS[7], STRINGS[4], ColumnType.Int);
			int idxZ = view.getAttributeTable().addAttribute(STRINGS[7], STRINGS[5], ColumnType.Int);
	
			// One sample buffer is reused across records and reallocated only when a record's
			// sample count differs, e.g. records with 10 then 24 samples cause one new 24-element
			// array.
			float [] samples = new float[10];
			for (CacheRecord r: records) {
				GeometryWriter wr = view.addRecord();
				wr.getData().set(idxX, r.x);
				wr.getData().set(idxY, r.y);
				wr.getData().set(idxZ, r.z);
				if (r.samples.length != samples.length)
					samples = new float[r.samples.length];
				r.fillSamples(samples);
				wr.getMesh().set(samples, samples.length);
				wr.getMesh().setColour(r.colour);
				wr.getMesh().setFlags(r.flags);
			}
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void writeHeader() {
		try {
			int magic = 838383;
			int version = 1000;
			String filename = locator.formatTilePath(tileX, tileY);
			
			// With no pages, any existing file is removed rather than left with an empty header.
			if (pageCount < 1) {
				if (FileUtils.exists(filename))
					FileUtils.delete(filename);
				return; 
			}
			// Writes the 36-byte header (five ints and two doubles) from the start of the file;
			// RandomAccessFile does not truncate, so record bytes after it are left in place.
			RandomAccessFile raf = new RandomAccessFile(filename, STRINGS[0]);
			try {
				raf.writeInt(magic);
				raf.writeInt(version);
				raf.writeInt(pageCount);
				raf.writeDouble(startX);
				raf.writeDouble(startY);
				raf.writeInt(tileX);
				raf.writeInt(tileY);
			}
			finally {
				raf.close();
			}
			System.out.println(String.format(STRINGS[8], 
					tileX, tileY, pageCount, records.size()));
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
		}		
	}
	
	public void appendRecords() {
		try {
			if (records.size() < 1)
				return; 
			int magic = 838383;
			int version = 1000;
			String filename = locator.formatTilePath(tileX, tileY);
			
			// A new file gets the header first, so the records appended below follow it at byte
			// 36.
			if (!FileUtils.exists(filename)) {
				// write a header first when the file does not exist yet
				RandomAccessFile headerFile = new RandomAccessFile(filename, STRINGS[0]);
				try {
					headerFile.writeInt(magic);
					headerFile.writeInt(version);
					headerFile.writeInt(pageCount);
					headerFile.writeDouble(startX);
					headerFile.writeDouble(startY);
					headerFile.writeInt(tileX);
					headerFile.writeInt(tileY);
				}
				finally {
					headerFile.close();
				}
			}
			
			File file = new File(filename);
			RandomAccessFile raf = new RandomAccessFile(filename, STRINGS[0]);
			try {
				// Seeking to the current length places the new records after the header and all
				// earlier records.
				raf.seek(file.length());
				
				for (CacheRecord r: records) {
					r.writeTo(raf);
				}
			}
			finally {
				raf.close();
			}
			// pageCount grows only in memory here; the count stored in the file changes only when
			// writeHeader runs.
			pageCount += records.size();
			System.out.println(String.format(STRINGS[1], 
					tileX, tileY, pageCount, records.size()));
			// Cleared only after a full write, so if writeTo throws, the records stay pending and
			// pageCount is unchanged; after success, a second call returns early.
			records.clear();
		}
		catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
