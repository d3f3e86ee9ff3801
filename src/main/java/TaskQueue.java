import java.util.ArrayList;

/** The threads started for background jobs; finished ones leave the queue when the next one is added. */
public class TaskQueue {
	protected final ArrayList<Thread> threads = new ArrayList<Thread>();

	public synchronized void add(Thread thread) {
		threads.removeIf(t -> t.getState() == Thread.State.TERMINATED);
		threads.add(thread);
	}
}
