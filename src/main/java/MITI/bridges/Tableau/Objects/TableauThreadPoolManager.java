/*
 * A thread pool that sends work to the base pool only when there are at least two tasks.
 */
package MITI.bridges.Tableau.Objects;

import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.concurrent.Task;
import MITI.util.log.MIRLogger;

import java.util.Collection;

public class TableauThreadPoolManager extends MIRThreadPoolManager {

	public TableauThreadPoolManager(final String poolName, int threadCount, MIRLogger logger) {
		super(poolName, threadCount, logger);
	}

	@Override
    public void invokeTasks(final Collection<? extends Task> tasks) {
		// Zero or one task runs on the calling thread instead, and a call that returns false shows
		// that task's error message.
		if (tasks.size()  > 1)
		{
			super.invokeTasks(tasks);
		}
		else
		{
			for(Task task : tasks)
			{
				if( !task.call() )
					task.displayErrorMessage();
			}
		}
	}
}
