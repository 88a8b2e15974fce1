package taldavio.dispatch;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Dispatcher that queues one entry per listener and lets a background thread deliver them, so
 * dispatch returns without waiting for listeners.
 */
public class AsyncDispatcher extends Dispatcher {

    volatile boolean restartRequested = false;
    volatile Thread worker;
    LinkedBlockingQueue queue = new LinkedBlockingQueue();
    
    public AsyncDispatcher() {
        super();
        restartRequested = false;
        startWorker();
    }
    
    @Override
    public void dispatch(Object obj) {
        // Was it requested to reset the dispatch thread?
        if(restartRequested) {
            // The old worker is interrupted and, no longer the current worker, leaves its loop; a
            // fresh worker takes over the queue.
            restartRequested = false;
            worker.interrupt();
            startWorker();
        }
        // Add all events to the dispatch queue
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            // Listeners are captured at dispatch time; one removed later still gets the events
            // already queued for it.
            QueuedEvent evt = new QueuedEvent(this, (Listener)it.next(), obj);
            try {
                // The queue is unbounded, so put only blocks if interrupted; an interrupted event
                // is dropped for that listener.
                queue.put(evt);
            }
            catch(InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }
    
    /**
     * The next dispatch replaces the worker; the old one stops waiting for events at once.
     */
    protected void requestRestart() {
        restartRequested = true;
    }
    
    private void startWorker() {
        worker = new DispatchThread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }
    
}
