package taldavio.dispatch;

/**
 * Worker that takes queued events one at a time and delivers them in queue order.
 */
class DispatchThread extends Thread {

    final AsyncDispatcher dispatcher;
    
    DispatchThread(AsyncDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
    @Override
    public void run() {
        while(dispatcher.worker == this) {
            try {
                // Blocks until an event arrives or a restart interrupts it.
                QueuedEvent evt = (QueuedEvent)dispatcher.queue.take();
                evt.listener.onEvent(evt.event);
            }
            catch(InterruptedException e1) {
                e1.printStackTrace();
            }
            catch(RuntimeException e2) {
                // A failing listener loses its event; the others still get theirs.
                e2.printStackTrace();
            }
        }
    }
    
}
