import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PluginBase tasks, each run as the main window's task menu runs it: through AppContext.submit. */
class PluginTasksTest {
	@TempDir
	File dir;

	@BeforeEach
	void jobStoreAndDatabaseInTempDir() {
		FileIndexManager.getInstance().setCustomDirectory(dir.getPath());
		FileIndexManager.getInstance().db = null;
		System.setProperty(Settings5.class.getName(), new File(dir, "settings").getPath());
		Settings5.setString(DataSource.class.getName(), new File(dir, "data/db").getPath());
	}

	@AfterEach
	void leaveTheLoadedDataSetEmpty() {
		AppContext app = AppContext.getInstance();
		app.traceTable = new TableImpl();
		app.shotTable = new TableImpl();
		app.traceSamples.clear();
		app.setActive(false);
		app.eikonalModel = null;
	}

	/** Runs the task as a job and returns its record once it has ended. */
	static JobRecord run(PluginBase task) throws Exception {
		AppContext.getInstance().submit(task);
		for (int i = 0; i < 400 && !task.handler.record.isFinished(); i++) Thread.sleep(25);
		assertTrue(task.handler.record.isFinished());
		return task.handler.record;
	}

	@Test
	void gridFileImporterAddsTheGridColumnAndStopsAtTheEmptiedCommentPrefix() throws Exception {
		DataSource ds = AppContext.getInstance().getDataSource();
		ds.execute("CREATE TABLE G (V DOUBLE PRECISION)");
		ds.execute("INSERT INTO G VALUES (1), (2)");
		DataTable grid = ds.query("G", "SELECT * FROM G", Defaults.queryOptions);
		File values = new File(dir, "values.txt");
		Files.writeString(values.toPath(), "s,3,4\nv,2.5\n");
		GridFileImporter task = new GridFileImporter();
		task.filePath = values.getPath();
		task.offset = 1;
		assertEquals(JobState.FinishedSuccess, run(task).getState());
		assertEquals(2, grid.getColumnCount());
		// GridFileImporter.java:143: no line passes the emptied comment prefix, so the column keeps its null marker
		assertEquals(-9999f, grid.getFloat(0, 1));
		assertEquals(-9999f, grid.getFloat(1, 1));

		task = new GridFileImporter();
		task.filePath = new File(dir, "none").getPath();
		assertEquals(JobState.FinishedFailure, run(task).getState());
	}

	@Test
	void traceTableReloaderStopsAtTheEmptiedCsvFileName() throws Exception {
		File data = new File(AppContext.getInstance().getDataDir());
		data.mkdirs();
		Files.writeString(new File(data, "t.csv").toPath(), "a,b\n1,2\n");
		JobRecord job = run(new TraceTableReloader());
		// TraceTableReloader.java:198: the file name is emptied, so the CSV path is the data folder itself
		assertEquals(JobState.FinishedFailure, job.getState());
		assertTrue(job.getError().getMessage().contains(data.getPath()));
		assertTrue(new File(data, "t.csv").exists());
	}

	@Test
	void spectrogramExporterWritesTheModelsSlownessTraces() throws Exception {
		EikonalModel model = new EikonalModel(1, 2, 4, 10, 0);
		for (int c = 0; c < 2; c++) {
			model.getDepths()[0][c] = 25;
			model.getVelocities()[0][c] = new float[] { 1000, 2000, 4000, 5000 };
		}
		AppContext.getInstance().eikonalModel = model;
		SpectrogramExporter task = new SpectrogramExporter();
		task.title = "slowness.sgy";
		task.minTime = 10;
		task.maxTime = 50;
		task.timeStep = 10;
		assertEquals(JobState.FinishedSuccess, run(task).getState());

		DataFile file = new DataFile();
		file.open(new File(AppContext.getInstance().getDataDir(), "slowness.sgy").getPath());
		assertEquals(2, file.getRecordCount());
		TraceSet set = new TraceSet();
		file.read(set, new int[] { 1 }, 1, false, true);
		float[] samples = new float[4];
		set.get(0).getSource().read(samples);
		// from the minimum time (10 ms) up: interpolated, then below the node's depth (25) its bottom velocity
		assertArrayEquals(new float[] { 0.5f, 0.25f, 0.25f, 0.25f }, samples, 1e-6f);
		assertEquals(10, set.get(0).getSource().getInterval(), 1e-6);
		// no velocity model yet
		AppContext.getInstance().eikonalModel = null;
		assertEquals(JobState.FinishedFailure, run(new SpectrogramExporter()).getState());
	}

	@Test
	void externalSorterRunsUpToTheEmptiedRunFileMode() throws Exception {
		System.setProperty("java.io.tmpdir", dir.getPath());
		DataTable table = new TableImpl();
		table.addColumn("a", ColumnType.Int);
		table.addColumn("b", ColumnType.Int);
		for (int i = 0; i < 4; i++) table.setInt(table.addRow(), 0, 3 - i);
		AppContext.getInstance().traceTable = table;
		for (String second : new String[] { null, "b" }) {
			ExternalSorter task = new ExternalSorter("a", second);
			// its column group (l.170) is still masked, so no key column is found and every key reads 0;
			// RunFile.java:55: the run file's access mode is emptied, so no run and no index is written
			assertEquals(JobState.FinishedFailure, run(task).getState());
			assertTrue(task.runs.isEmpty(), "a run file that was not written is no run");
			for (int i = 0; i < 4; i++) assertEquals(i, task.readBuffer.getInt(i * task.recordSize + 8));
			assertFalse(new File(task.indexPath).exists());
		}
		// canceled before any run is written: nothing is merged and the job halts with no error
		ExternalSorter task = new ExternalSorter("a", null);
		task.canceled = true;
		JobRecord job = run(task);
		assertEquals(JobState.FinishedHalted, job.getState());
		assertNull(job.getError());
	}

	@Test
	void gridBuildTaskStopsAtItsEmptiedSettingsKeys() throws Exception {
		// GridBuildTask.java:291: its settings keys are emptied, so no scale is found
		assertEquals(JobState.FinishedFailure, run(new GridBuildTask()).getState());

		// with a value under the emptied key, every setting reads it: the input file is found and the run
		// name is new, but the table file names are emptied too, so the cell table cannot be opened (l.136)
		File csv = new File(dir, "in.csv");
		Files.writeString(csv.toPath(), ",1,2\n");
		Settings5.setString("", csv.getPath());
		JobRecord job = run(new GridBuildTask());
		assertEquals(JobState.FinishedFailure, job.getState());
		assertTrue(job.getError().getMessage().contains(csv.getPath() + csv.getPath()));
	}

	@Test
	void contourGeneratorStopsAtItsEmptiedReferenceGridName() throws Exception {
		// ContourGenerator.java:54: the reference grid's name is emptied, so no stored grid is found (its name is the message)
		JobRecord job = run(new ContourGenerator());
		assertEquals(JobState.FinishedFailure, job.getState());
		assertEquals("", job.getError().getMessage());
	}

	@Test
	void hvaAnalysisPicksTheGathersStackingVelocity() throws Exception {
		LwrsWidgetTest.gather();
		HvaAnalysis task = new HvaAnalysis();
		task.dataset = new Dataset();
		task.dataset.getTable().addColumn("shot", ColumnType.Int);
		task.dataset.getTable().setInt(task.dataset.getTable().addRow(), 0, 7);
		task.mapper = new ChainList();
		task.computed = true;
		task.levels = new double[] { 0.5 };
		task.solver.minSample = 400;
		task.solver.maxSample = 600;
		task.solver.sampleStep = 20;
		task.solver.minVelocity = 1500;
		task.solver.maxVelocity = 2500;
		task.solver.velocityCount = 11;
		assertEquals(JobState.FinishedSuccess, run(task).getState());
		assertEquals(500, task.dataset.timeAxis[5]);
		assertEquals(2000, task.dataset.hvaValues[0][5]);
		assertEquals(11 * 11, task.dataset.getModel().getRowCount() * task.dataset.getModel().getColumnCount());
	}
}
