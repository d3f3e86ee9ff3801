/** The life of a background job, as its JobRecord stores it. */
public enum JobState {
	Created, Pending, Working, FinishedSuccess, FinishedFailure, FinishedHalted
}
