/**
 * Thread that runs one TaskItem's execute off the caller's thread and logs any Exception it
 * throws.
 */
public class TaskRunner extends Thread
{
	final OwnerWindow owner;
	public TaskRunner(final OwnerWindow owner,TaskItem task)
	{
		super();
		this.owner = owner;
		this.task = task;
	}
	@Override
	public void run()
	{
		try
		{
			task.execute();
		}
		catch(Exception error){ErrorLog.log(error);}
	}

	protected TaskItem task;
};
