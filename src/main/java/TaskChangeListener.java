/** Told by the job store whenever a job record is added, changed or deleted (old or new record may be null). */
public interface TaskChangeListener {
	void taskChanged(String name, JobRecord oldRecord, JobRecord newRecord);
}
