/** One line of a job's status history: the text and when it was set (ms). */
public class StatusEntry {
	public final String text;
	public final long time;

	public StatusEntry(String text, long time) {
		this.text = text;
		this.time = time;
	}
}
