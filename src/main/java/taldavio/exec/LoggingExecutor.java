package taldavio.exec;

import taldavio.exec.tasks.AnalysisConstants;
import taldavio.exec.tasks.DetectionListener;
import taldavio.library.ProgressEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LoggingExecutor extends ThreadPoolExecutor 
{
	final TaskExecutor owner;
	
	
	LoggingExecutor(TaskExecutor executor,
			int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
		
		this.owner = executor;
	}
	
	
	protected void beforeExecute(Thread t, Runnable r)
	{
		super.beforeExecute(t, r);
		
		// Stores the thread so reset can interrupt the running task.
		owner.workerThread = t;
		
		// Only DetectionListener tasks may be submitted; any other Runnable fails this cast.
		DetectionListener task = (DetectionListener) r;
		
		owner.dispatch(new ProgressEvent(owner.completedUnits.get(), owner.scheduledUnits.get(), task.getStatus(), task.getSong()));
		
		if(task instanceof AnalysisConstants)
		{
			((AnalysisConstants)task).setListener(owner.resultHandler);
		}
		
		
		
	}
	
	
	
	protected void afterExecute(Runnable r, Throwable t)
	{
		super.afterExecute(r, t);
		
		// advance by the task's units of work
		// fire a result to the listener containing the completed units, the scheduled units, status, and song
		
		DetectionListener task = (DetectionListener) r;
		
		
		owner.completedUnits.addAndGet(task.getUnits());
		
		
		
		
		owner.dispatch(new ProgressEvent(owner.completedUnits.get(), owner.scheduledUnits.get(), task.getStatus(), task.getSong()));

		
		// done completing task
		// if pool is idle, check waitingQueue. there may be tasks
		// waiting for dispatch
		if(owner.isIdle())
		{
			// reset work counters - we're done
			owner.scheduledUnits.set(0);
			// Counters restart so the next batch reports progress from zero.
			owner.completedUnits.set(0);
			
			// if all queues are empty and the previous job is completed, scheduling is done. 
			if(owner.isFinished())
			{
				owner.finish();
			}
			else
			{
				// Starts the next priority group of waiting tasks.
				owner.dispatchReady();
			}
		}
	}
	
}
