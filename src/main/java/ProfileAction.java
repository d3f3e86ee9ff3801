/** The job list's Add: a new job record, Created, in the job store. */
public class ProfileAction {
	protected final JobRecord record = new JobRecord();

	public static void execute(ProfileAction action) throws Exception {
		FileIndexManager.getInstance().addRecord(action.record);
	}
}
