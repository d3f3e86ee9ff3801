/** A piece of work that a TaskRunner thread executes. */
public interface TaskItem {
	void execute() throws Exception;
}
