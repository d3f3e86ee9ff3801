import java.util.Date;

/**
 * The task runner: runs one PluginBase task in the background as a job of the job list. start(task) stores a Pending
 * JobRecord in FileIndexManager's job store and starts it on a TaskRunner thread; while the task runs, its progress,
 * message and status go into the record, and at the end the record holds FinishedSuccess, FinishedFailure (with the
 * task's error or its label as the message) or FinishedHalted (the job was deleted while it ran).
 */
public class PluginHandler implements TaskItem, ProgressListener {
	final PluginBase task;
	final JobRecord record = new JobRecord();

	public PluginHandler(PluginBase task) {
		this.task = task;
		task.handler = this;
		task.status = JobState.Pending;
		record.setTitle(task.name);
		record.setState(JobState.Pending);
	}

	/** Stores the task's job in the job list and runs it in the background; returns its record. */
	public static JobRecord start(PluginBase task) throws Exception {
		PluginHandler handler = new PluginHandler(task);
		RecordDatabase db = FileIndexManager.getInstance().getDatabase();
		db.addRecord(handler.record);
		db.queue(handler);
		db.run();
		return handler.record;
	}

	@Override
	public void execute() throws Exception {
		Exception error = null, thrown = null;
		boolean ok = false;
		try {
			setState(JobState.Working);
			record.setStartTime(new Date());
			save();
			ok = task.process(this);
		} catch (Exception e) {
			error = thrown = e;
		}
		if (!ok && error == null) {
			error = new Exception(task.label);
		}
		record.setError(ok ? null : error);
		setState(task.canceled ? JobState.FinishedHalted : ok ? JobState.FinishedSuccess : JobState.FinishedFailure);
		record.setEndTime(new Date());
		record.setFinished(true);
		FileIndexManager.getInstance().getDatabase().finished(this);
		save();
		if (thrown != null) {
			throw thrown;
		}
	}

	protected void setState(JobState state) {
		task.status = state;
		record.setState(state);
	}

	protected void save() {
		try {
			FileIndexManager.getInstance().getDatabase().saveRecord(record);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void setProgress(double progress) {
		record.updateProgress(progress, new Date());
		save();
	}

	@Override
	public void setMessage(String message) {
		record.setStatusText(message, new Date());
		save();
	}

	@Override
	public void setStatus(String status) {
		setMessage(status);
	}
}
