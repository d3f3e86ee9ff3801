/*
 * Checks the two source steps. Each is prepared, then stepped until step returns false; after each
 * step getData holds the block read, and progress reaches 100. SampleSource reads its trace files
 * and leaves out files that are not trace files. ReplayTask replays the program's loaded trace
 * table and samples once AppContext.ready is set, in one block or, in Bin mode, one block per
 * value of the gather column. The static state changed by each test is put back in finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The source steps: SampleSource reads its trace files, ReplayTask replays the loaded data set. */
class ChainSourcesTest {
	@TempDir
	Path dir;

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	@Test
	void sampleSourceReadsTheTracesOfItsFilesWithTheWordsOfItsCatalogue() throws Exception {
		SampleSource source = new SampleSource();
		Path words = dir.resolve("words.txt");
		// The catalogue is one line of text; the same file is then offered as a trace file.
		Files.write(words, List.of("g,n,8,Int"));
		source.addFile(ChainTestData.segy(dir, "a.sgy", new float[] { 1, 2, 3 }, new float[] { 4, 5, 6 }));
		// not a trace file: left out
		source.addFile(words.toString());
		// the file list and the catalogue's path share one emptied key: the list is read before the path is stored
		source.storePath(words.toString());
		assertTrue(source.prepare());
		assertTrue(source.step());
		TraceSet block = source.getData();
		// Both traces of a.sgy are in the one block, with the second trace's samples 4, 5, 6.
		assertEquals(2, block.getCount());
		assertArrayEquals(new float[] { 4, 5, 6 }, ChainTestData.samples(block, 1));
		assertEquals(4f, block.get(1).getSource().getInterval());
		// The header column is found by its type description and name.
		assertEquals(2, block.get(1).getValues().getInt(block.getHeader().indexOf(ColumnType.Int.Description, "9")));
		// A single step reads everything, so progress is 100 and the next step returns false.
		assertEquals(100, source.getProgress());
		assertFalse(source.step());
	}

	@Test
	void replayTaskReplaysTheLoadedDataSetOnceAProjectIsOpen() throws Exception {
		AppContext context = AppContext.getInstance();
		DataTable table = context.getTraceTable();
		int column = table.addColumn("v", ColumnType.Int);
		// Three rows get v = 10, 11 and 12, each paired with a one-sample frame holding its index.
		for (int i = 0; i < 3; i++) {
			table.setInt(table.addRow(), column, 10 + i);
			context.traceSamples.add(new FrameSource(new float[] { i }, 4f, 0f));
		}
		ReplayTask task = new ReplayTask();
		// ready is static and shared, so its value is saved here and restored in finally.
		boolean ready = AppContext.ready;
		try {
			AppContext.ready = false;
			// prepare refuses while no project is open.
			assertFalse(task.prepare());
			AppContext.ready = true;
			task.createComponent();
			task.enableCheck.setSelected(true);
			task.refresh();
			assertTrue(task.prepare());
			assertTrue(task.step());
			TraceSet block = task.getData();
			assertEquals(3, block.getCount());
			// The third replayed trace carries v = 12 and the sample 2.
			assertEquals(12, block.get(2).getValues().getInt(block.getHeader().indexOf(ColumnType.Int.Description, "v")));
			assertArrayEquals(new float[] { 2 }, ChainTestData.samples(block, 2));
			assertEquals(100, task.getProgress());
			assertFalse(task.step());
		} finally {
			AppContext.ready = ready;
			table.clearRows();
			table.removeColumn(column);
			context.traceSamples.clear();
		}
	}

	@Test
	void binReplayReplaysEveryValueUpToTheLargest() throws Exception {
		AppContext context = AppContext.getInstance();
		// A fresh trace table replaces the program's, and a new empty one is put back in finally.
		DataTable table = context.traceTable = new TableImpl();
		// the gather column is found by its emptied name
		int column = table.addColumn("", ColumnType.Int);
		// The values 10, 10 and 11 give a block of two traces, then a block of one, then no more.
		for (int value : new int[] { 10, 10, 11 }) table.setInt(table.addRow(), column, value);
		ReplayTask task = new ReplayTask();
		task.saveMode(ReplayMode.Bin);
		boolean ready = AppContext.ready;
		try {
			AppContext.ready = true;
			assertTrue(task.prepare());
			assertTrue(task.step());
			assertEquals(2, task.getData().getCount());
			assertTrue(task.step());
			assertEquals(1, task.getData().getCount());
			assertFalse(task.step());
		} finally {
			AppContext.ready = ready;
			context.traceTable = new TableImpl();
		}
	}
}
