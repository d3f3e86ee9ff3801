import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TileSet bins a record view's records into tiles by position and browses the tiles back into a view. */
class TileSetTest {

	@TempDir
	File dir;

	/**
	 * A view whose records have one attribute, value v: TileSet looks every coordinate up by emptied names, so
	 * lon, lat, altitude and cells are all that attribute. Each record has the given sample vector.
	 */
	static MapView view(float[] samples, double... values) throws Exception {
		MapView view = new MapView();
		int a = view.getAttributeTable().addAttribute("", "", ColumnType.Double);
		for (double v : values) {
			GeometryWriter r = view.addRecord();
			r.getData().set(a, v);
			r.getMesh().set(samples, samples.length);
		}
		return view;
	}

	@Test
	void binsAViewIntoTilesAndTheEmptiedTilePathStopsWritingAndBrowsing() throws Exception {
		TileSet tiles = new TileSet(dir.getPath());
		tiles.resetCells(10, 100);
		tiles.loadTiles(view(new float[] {1, 2, 3}, 0, 4, 25));
		assertEquals(2, tiles.tileCount());
		assertEquals(2, tiles.tiles.get(0).records.size());
		assertEquals(30, tiles.tileX(1));
		assertEquals(30, tiles.tileY(1));

		// tile path (TileSet L191, lookupStrings emptied) and file mode (PageStore STRINGS[0]) are "": nothing is written
		tiles.refresh();
		assertEquals(0, dir.list().length);
		assertFalse(tiles.hasTiles());
		MapView shown = new MapView();
		assertFalse(tiles.selectNearest(0, 0, shown));
		tiles.selectNext(shown);
		tiles.selectPrevious(shown);
		assertNull(tiles.selected);
		assertEquals(0, shown.getRecordCount());
	}

	@Test
	void keepsOnlyRecordsNearTheTileCentreWithinTheAltitudesAndWithSamples() throws Exception {
		TileSet tiles = new TileSet(dir.getPath());
		tiles.resetCells(10, 3);
		tiles.maxAltitude = 20;
		tiles.loadTiles(view(new float[] {1}, 1, 4, -1, 30));
		assertEquals(1, tiles.tiles.get(0).records.size()); // 4 is 5.7 from (0,0); -1 below minAltitude
		assertEquals(0, tiles.tiles.get(1).records.size()); // 30 above maxAltitude

		tiles.resetCells(10, 100);
		tiles.loadTiles(view(new float[0], 1));
		assertEquals(0, tiles.tiles.get(0).records.size());
		assertThrows(IllegalArgumentException.class, () -> tiles.loadTiles(new MapView())); // an empty view
	}

	@Test
	void theFirstRecordSetsHowTheSampleVectorsAreThinned() throws Exception {
		float[] samples = new float[25];
		for (int i = 0; i < samples.length; i++)
			samples[i] = i;
		TileSet tiles = new TileSet(dir.getPath());
		tiles.resetCells(10, 100);
		tiles.loadTiles(view(samples, 1));
		CacheRecord r = tiles.tiles.get(0).records.get(0);
		assertArrayEquals(new float[] {0, 3, 6, 9, 12, 15, 18, 21, 24}, r.samples); // every 1+25/10 = 3rd
		assertEquals(24, r.maximum);
	}

	@Test
	void resetAndReloadDeleteTheFolderFilesTheyCannotLoad() throws Exception {
		File other = new File(dir, "a.bin");
		other.createNewFile();
		TileSet tiles = new TileSet(dir.getPath()); // emptied suffix: every file is taken for a tile, fails, is deleted
		assertFalse(other.exists());
		other.createNewFile();
		tiles.resetCells(1, 1);
		assertFalse(other.exists());
	}
}
