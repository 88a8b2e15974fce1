/*
 * Runs detection tasks on one shared pool of low-priority threads and reports their progress. A
 * task either goes straight to the pool through execute, which adds its units to scheduledUnits,
 * or waits in waitingQueue until dispatchReady releases the tasks sharing the head's priority. The
 * pool's before and after hooks update the shared counters and fire ProgressEvents. When the pool
 * queue empties, the after hook either calls finish or releases the next waiting batch. finish
 * sends a DONE event to this dispatcher's listeners and a null event to the background listeners.
 */
package taldavio.exec;

import taldavio.app.TaldaVio;
import taldavio.dispatch.AsyncDispatcher;
import taldavio.dispatch.Dispatcher;
import taldavio.dispatch.Listener;
import taldavio.exec.tasks.DetectionListener;
import taldavio.library.ProgressEvent;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor extends AsyncDispatcher {

	private ThreadPoolExecutor pool;
	private PriorityBlockingQueue waitingQueue;
	private static TaskExecutor instance;
	
	Thread workerThread;
	
	AtomicInteger scheduledUnits = new AtomicInteger(0);
	AtomicInteger completedUnits = new AtomicInteger(0);
	
	Dispatcher mainListener = new MainListener(this);
	private Dispatcher backgroundListener = new BackgroundListener(this);
	
	Listener resultHandler = new ResultHandler(this);
	
	private ThreadFactory threadFactory;
	
	public static TaskExecutor getInstance()
	{
		if(instance==null)
		{
			instance = new TaskExecutor();
		}
		
		return instance;
	}
	
	private TaskExecutor()
	{
		waitingQueue = new PriorityBlockingQueue();
		threadFactory = new WorkerThreadFactory(this);
		
		// Core and maximum sizes are equal, so the pool keeps the configured thread count. The 200
		// is only the initial capacity, because a PriorityBlockingQueue grows past it.
		pool = new LoggingExecutor(this,
									TaldaVio.getDetectionThreads(), 
									TaldaVio.getDetectionThreads(),
									30, TimeUnit.SECONDS,
									new PriorityBlockingQueue(200),
									threadFactory);
		
	}
	
	

	public void execute(DetectionListener task)
	{
		
		scheduledUnits.addAndGet(task.getUnits());
		
		pool.execute(task);
	}
	
	
	public void addMainListener(Listener listener)
	{
		mainListener.addListener(listener);
	}
	
	public void addBackgroundListener(Listener listener)
	{
		backgroundListener.addListener(listener);
	}
	
	public void enqueue(DetectionListener task)
	{
		waitingQueue.add(task);
	}
	
	
	public void dispatchReady()
	{
		int priority = -1;
		
		if(!waitingQueue.isEmpty())
		{
			priority = ((DetectionListener)(waitingQueue.peek())).getPriority();
		}
		
		// Only tasks matching the head's priority are released. If the first two report priority 2
		// and the third reports 5, the two run and the third waits for the next idle point.
		while(!waitingQueue.isEmpty() && ((DetectionListener)waitingQueue.peek()).getPriority()==priority)
		{
			execute((DetectionListener)waitingQueue.poll());
		}
	}
	
	
	/**
	 * Checks only the pool's pending queue, not whether a worker is still running a task.
	 */
	public boolean isIdle()
	{
		return pool.getQueue().isEmpty();
	}
	
	
	public boolean isFinished()
	{
		return isIdle() && waitingQueue.isEmpty();
	}
	
	
	
	/**
	 * Interrupts only the thread that most recently began a task, then sends the completion
	 * events.
	 */
	public void reset()
	{
		waitingQueue.clear();
		pool.getQueue().clear();
		
		if(workerThread!=null)
			workerThread.interrupt();
		
		
		scheduledUnits.set(0);
		completedUnits.set(0);
		
		finish();
	}
	
	
	public void shutdown()
	{
		
		pool.shutdownNow();
		
		instance = null;
		
		requestRestart();
	}
	
	
	
	final void finish()
	{
		dispatch(new ProgressEvent(1,1,"DONE",null));
		
		backgroundListener.dispatch(null);
	}
}
