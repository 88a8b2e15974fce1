/*
 * Creates the executor pool's worker threads, each a plain thread set to the lowest scheduling
 * priority.
 */
package taldavio.exec;

import java.util.concurrent.ThreadFactory;

class WorkerThreadFactory implements ThreadFactory 
{
	final TaskExecutor owner;
	
	
	WorkerThreadFactory(TaskExecutor executor)
	{
		this.owner = executor;
	}
	
	
	public Thread newThread( Runnable runnable )
	{
			Thread result = new Thread( runnable );
			result.setPriority(Thread.MIN_PRIORITY);
			return result;
	}
	
}
