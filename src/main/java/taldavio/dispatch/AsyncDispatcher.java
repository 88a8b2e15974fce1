package taldavio.dispatch;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Dispatcher that queues one entry per listener and lets a background thread deliver them, so
 * dispatch returns without waiting for listeners.
 */
public class AsyncDispatcher extends Dispatcher {

    boolean restartRequested = false;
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
            // The old worker leaves its loop once it sees the flag, so a fresh worker is started
            // before the flag is cleared.
            startWorker();
            restartRequested = false;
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
     * The worker stops only after its next event is taken, because it checks the flag between
     * events.
     */
    protected void requestRestart() {
        restartRequested = true;
    }
    
    private void startWorker() {
        Thread worker = new DispatchThread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }
    
}
