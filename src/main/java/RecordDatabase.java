import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * The job store behind FileIndexManager: one JobRecord file per job in the work directory, named by the job's uuid,
 * the listeners told of every change, and the queue of jobs waiting to run.
 */
public class RecordDatabase {
	protected final String directory;
	protected final ArrayList<String> keys = new ArrayList<String>();
	protected final LinkedHashMap<String, TaskChangeListener> listeners = new LinkedHashMap<String, TaskChangeListener>();
	protected final LinkedHashMap<String, PluginHandler> handlers = new LinkedHashMap<String, PluginHandler>();

	public RecordDatabase(String directory) {
		this.directory = directory;
		String[] names = new File(directory).list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			try {
				UUID.fromString(name);
				if (JobRecord.load(getPath(name)) != null) {
					keys.add(name);
				}
			} catch (Exception e) {
				// not a job file
			}
		}
	}

	protected String getPath(String key) {
		return directory + File.separator + key;
	}

	/** Adds the job and writes its file; its uuid is its key. */
	public void addRecord(JobRecord rec) throws Exception {
		File file = new File(getPath(rec.getUuid()));
		file.createNewFile();
		synchronized (this) {
			if (!keys.contains(rec.getUuid())) {
				keys.add(rec.getUuid());
			}
		}
		saveRecord(rec);
	}

	/** Writes the job's file again and tells the listeners. */
	public void saveRecord(JobRecord rec) throws Exception {
		synchronized (this) {
			if (!keys.contains(rec.getUuid())) {
				return;
			}
			JobRecord.save(getPath(rec.getUuid()), rec);
		}
		fireChanged(rec.getUuid(), null, rec);
	}

	public void removeRecord(JobRecord rec) throws Exception {
		deletePath(rec.getUuid());
	}

	public synchronized boolean hasRecord(JobRecord rec) {
		return keys.contains(rec.getUuid());
	}

	public synchronized void addNamedRecord(String name, TaskChangeListener listener) {
		listeners.put(name, listener);
	}

	/** Registers the listener unless one is registered under that name already. */
	public synchronized boolean tryAddNamedRecord(String name, TaskChangeListener listener) {
		if (listeners.containsKey(name)) {
			return false;
		}
		listeners.put(name, listener);
		return true;
	}

	public synchronized void removeNamedRecord(TaskChangeListener listener) {
		listeners.values().remove(listener);
	}

	/** Deletes the job's file; a job still running is told to stop. */
	public void deletePath(String key) throws Exception {
		JobRecord old;
		synchronized (this) {
			old = keys.remove(key) ? loadRecord(key) : null;
			PluginHandler handler = handlers.remove(key);
			if (handler != null) {
				handler.task.canceled = true;
			}
			new File(getPath(key)).delete();
		}
		fireChanged(key, old, null);
	}

	public JobRecord loadRecord(String key) throws Exception {
		File file = new File(getPath(key));
		if (!file.exists()) {
			return null;
		}
		return JobRecord.load(file.getPath());
	}

	public ArrayList<String> searchRecords(JobState state) throws Exception {
		ArrayList<String> out = new ArrayList<String>();
		for (String key : listAllRecords()) {
			JobRecord r = loadRecord(key);
			if (r != null && r.getState() == state) {
				out.add(key);
			}
		}
		return out;
	}

	public synchronized ArrayList<String> listAllRecords() {
		return new ArrayList<String>(keys);
	}

	/** Queues a task's job; run() starts it. */
	public synchronized void queue(PluginHandler handler) {
		handlers.put(handler.record.getUuid(), handler);
	}

	/** Starts every queued job that has not started yet, each on its own TaskRunner thread. */
	public synchronized void run() throws Exception {
		for (PluginHandler handler : handlers.values()) {
			if (handler.record.getState() == JobState.Pending) {
				handler.record.setState(JobState.Working);
				OwnerWindow owner = handler.task.owner == null ? null : handler.task.owner.get();
				TaskRunner runner = new TaskRunner(owner, handler);
				FileIndexManager.getInstance().taskQueue.add(runner);
				runner.start();
			}
		}
	}

	/** The job has ended: it leaves the queue. */
	synchronized void finished(PluginHandler handler) {
		handlers.remove(handler.record.getUuid());
	}

	protected void fireChanged(String key, JobRecord oldRecord, JobRecord newRecord) {
		ArrayList<TaskChangeListener> all;
		synchronized (this) {
			all = new ArrayList<TaskChangeListener>(listeners.values());
		}
		for (TaskChangeListener listener : all) {
			listener.taskChanged(key, oldRecord, newRecord);
		}
	}
}
