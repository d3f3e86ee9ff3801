/*
 * Tests how AppContext.submit runs a PluginBase task in the background. The task's progress and
 * message reach its JobRecord in FileIndexManager's store, its result decides the final JobState,
 * deleting the job's path halts it, and TaskTableModel lists and removes jobs. The store moves to
 * a fresh temporary folder before each test. JobRecord save and load are checked field by field,
 * including how the static instanceCount affects saved ranges.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskRunnerTest {
	@TempDir
	Path dir;

	@BeforeEach
	void jobStoreInTempDir() {
		FileIndexManager.getInstance().setCustomDirectory(dir.toString());
		FileIndexManager.getInstance().db = null;
	}

	/** A task that reports progress and a message, waits until released, then ends as told. */
	static class WaitingTask extends PluginBase {
		/**
		 * The test thread counts this down to let process finish; the wait inside process is
		 * capped at ten seconds.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		final boolean result;

		WaitingTask(boolean result) {
			this.result = result;
		}

		@Override
		public boolean process(ProgressListener listener) {
			// These values show in the stored job while the task is still blocked, which is what
			// waitFor checks for Working.
			listener.setProgress(40);
			listener.setMessage("half");
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return false;
			}
			// The label set here is expected as the failed job's error message and at the end of
			// its status text.
			if (!result) {
				label = "broken";
				bypassed = true;
			}
			return result;
		}
	}

	/** The job as the job store holds it, once it has reached the state. */
	static JobRecord waitFor(JobRecord job, JobState state) throws Exception {
		// Reloads the record from the store up to 200 times with 25 ms pauses; for Working it also
		// waits for non-empty status text, so the message set in process has been stored.
		for (int i = 0; i < 200; i++) {
			JobRecord r = FileIndexManager.getInstance().loadFileRecord(job.getUuid());
			if (r != null && r.getState() == state && (state != JobState.Working || r.getStatusText().length() > 0)) {
				return r;
			}
			Thread.sleep(25);
		}
		fail("job did not get there");
		return null;
	}

	@Test
	void taskRunsInBackgroundReportsProgressAndSucceeds() throws Exception {
		WaitingTask task = new WaitingTask(true);
		AppContext.getInstance().submit(task);
		// handler.record is the job that submit made; the test compares the copy loaded from the
		// store, not this instance.
		JobRecord running = waitFor(task.handler.record, JobState.Working);
		assertEquals(40, running.getProgress());
		assertEquals("half", running.getStatusText());
		task.release.countDown();
		JobRecord done = waitFor(task.handler.record, JobState.FinishedSuccess);
		assertNull(done.getError());
		assertTrue(done.getEndTime().getTime() >= done.getStartTime().getTime());
	}

	@Test
	void failingTaskEndsFailedWithItsMessageInTheJobList() throws Exception {
		TaskTableModel jobs = new TaskTableModel();
		WaitingTask task = new WaitingTask(false);
		task.release.countDown();
		AppContext.getInstance().submit(task);
		JobRecord done = waitFor(task.handler.record, JobState.FinishedFailure);
		assertEquals("broken", done.getError().getMessage());
		assertEquals(1, jobs.getRowCount());
		assertEquals("FinishedFailure", jobs.getValueAt(0, TaskTableModel.state));
		assertTrue(((String) jobs.getValueAt(0, TaskTableModel.status)).endsWith("broken"));

		// Removing the row is expected to delete the job's file, named by its uuid, from the store
		// folder.
		jobs.removeRows(new int[] { 0 });
		assertEquals(0, jobs.getRowCount());
		assertFalse(new File(dir.toFile(), done.getUuid()).exists());
	}

	@Test
	void deletingARunningJobHaltsIt() throws Exception {
		WaitingTask task = new WaitingTask(true);
		AppContext.getInstance().submit(task);
		waitFor(task.handler.record, JobState.Working);
		// Deleting the running job's path is expected to set canceled at once; once released, the
		// task's status becomes FinishedHalted rather than success, and the store is left empty.
		FileIndexManager.getInstance().deletePath(task.handler.record.getUuid());
		assertTrue(task.canceled);
		task.release.countDown();
		for (int i = 0; i < 200 && task.status != JobState.FinishedHalted; i++) {
			Thread.sleep(25);
		}
		assertEquals(JobState.FinishedHalted, task.status);
		assertTrue(FileIndexManager.getInstance().listAllRecords().isEmpty());
	}

	@Test
	void jobRecordSavesAndLoads() throws Exception {
		File file = new File(dir.toFile(), "job");
		file.createNewFile();
		JobRecord job = new JobRecord();
		job.setTitle("t");
		job.setState(JobState.FinishedFailure);
		// Progress 55.5 with a modified time 1234 ms after the epoch; both are read back
		// unchanged.
		job.updateProgress(55.5, new java.util.Date(1234));
		job.setStatusText("s", new java.util.Date());
		job.addRange(3, 9);
		job.setError(new Exception("e"));
		JobRecord.save(file.getPath(), job);
		JobRecord back = JobRecord.load(file.getPath());
		assertEquals(job.getUuid(), back.getUuid());
		assertEquals("t", back.getTitle());
		assertEquals(JobState.FinishedFailure, back.getState());
		assertEquals(55.5, back.getProgress());
		assertEquals(1234, back.getModifiedTime().getTime());
		assertEquals("s", back.getStatusText());
		assertEquals(9, back.getRanges().get(0).end);
		assertEquals("e", back.getError().getMessage());
	}

	@Test
	void jobRecordKeepsEveryRangeWhileItsCounterIsSet() throws Exception {
		JobRecord job = new JobRecord();
		job.addRange(1, 2);
		job.addRange(3, 9);
		String saved = dir.resolve("saved").toString(), plain = dir.resolve("plain").toString();
		new File(saved).createNewFile();
		new File(plain).createNewFile();
		JobRecord.save(plain, job);
		try {
			// Each file is saved under one counter value and loaded under the other, and both are
			// expected to give a second range ending at 9.
			JobRecord.instanceCount = 1;
			JobRecord.save(saved, job);
			assertEquals(9, JobRecord.load(plain).getRanges().get(1).end);
			JobRecord.instanceCount = 0;
			assertEquals(9, JobRecord.load(saved).getRanges().get(1).end);
		} finally {
			// Resets both static counters so later tests start from zero.
			JobRecord.instanceCount = 0;
			AppContext.counter = 0;
		}
	}
}
