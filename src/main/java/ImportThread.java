import java.util.Date;

/** Runs one import job: the importer with its parameters, keeping the job's record file at path up to date. */
public class ImportThread extends Thread {
	protected final Importer importer;
	protected final ParameterStore parameters;
	protected final JobRecord job;
	protected final String path;

	public ImportThread(Importer importer, ParameterStore parameters, JobRecord job, String path) {
		this.importer = importer;
		this.parameters = parameters;
		this.job = job;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			job.setState(JobState.Working);
			job.setStartTime(new Date());
			JobRecord.save(path, job);
			try {
				importer.importData(parameters, job, path);
				job.setState(JobState.FinishedSuccess);
			} catch (Exception e) {
				job.setError(e);
				job.setState(JobState.FinishedFailure);
				ErrorLog.log(e);
			}
			job.setEndTime(new Date());
			job.setFinished(true);
			JobRecord.save(path, job);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
