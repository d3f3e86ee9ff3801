/**
 * Receives the progress of a running job: a share done in percent, and the job's message and status lines.
 * A listener that shows no text keeps the empty defaults.
 */
public interface ProgressListener {

	void setProgress(double progress);

	default void setMessage(String message) {
	}

	default void setStatus(String status) {
	}
}
