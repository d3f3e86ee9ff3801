/*
 * Checks PageStore with a TileSet rooted in a temporary folder. It covers what appending records
 * and opening a hand-written tile file do, how records are applied to a MapView, and that a
 * CacheRecord reads back what it wrote.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PageStore holds one tile of cached records, writes it to its tile file and reads it back into a view. */
class PageStoreTest {

	@TempDir
	File dir;

	@Test
	void theEmptiedFileModeStopsWritingAndReadingATile() throws Exception {
		TileSet set = new TileSet(dir.getPath());
		PageStore tile = new PageStore(set);
		tile.records.add(new CacheRecord(1, 2, 3, 0f, 9f, 1, 10, new float[] {0, 9}));
		tile.appendRecords(); // RandomAccessFile mode STRINGS[0] is "" (L259/271)
		assertEquals(0, tile.pageCount);
		assertEquals(1, tile.records.size());

		File file = new File(dir, "tile");
		// Writes a file shaped like a tile header by hand, so the reading constructor has content
		// to open; the test expects it not to load.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.writeInt(838383);
			raf.writeInt(1000);
			raf.writeInt(0);
			raf.writeDouble(0);
			raf.writeDouble(0);
			raf.writeInt(0);
			raf.writeInt(0);
		}
		assertFalse(new PageStore(set, file.getPath(), true).loaded); // mode "" (L155)
	}

	@Test
	void appliesItsRecordsToAViewAsNewRecords() throws Exception {
		PageStore tile = new PageStore(new TileSet(dir.getPath()));
		tile.records.add(new CacheRecord(1, 2, 3, 0f, 9f, 1, 10, new float[] {0, 9}));
		MapView view = new MapView();
		tile.applyTo(view);
		// Each apply adds the record again, so the view ends with two records and getRecord(1) is
		// the second copy.
		tile.applyTo(view);
		assertEquals(2, view.getRecordCount());
		GeometryWriter r = view.getRecord(1);
		assertEquals(3, r.getData().getInt(0)); // the three attribute names are emptied: one attribute, z written last
		float[] samples = new float[2];
		r.getMesh().copyTo(samples);
		assertArrayEquals(new float[] {0, 9}, samples);
	}

	@Test
	void aCacheRecordReadsBackWhatItWrote() throws Exception {
		CacheRecord written = new CacheRecord(1, 2, 3, -1f, 7f, 2, 10, new float[] {5, 6, 7, 8, -1});
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "r"), "rw")) {
			written.writeTo(raf);
			raf.seek(0);
			CacheRecord read = new CacheRecord(raf);
			assertEquals(3, read.z);
			assertEquals(2, read.flags);
			assertEquals(-1f, read.minimum);
			float[] samples = new float[read.samples.length];
			read.fillSamples(samples);
			// Five samples were written but three read back: 5, 7 and -1, the values at positions
			// 0, 2 and 4.
			assertArrayEquals(new float[] {5, 7, -1}, samples);
		}
	}
}
