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
        while(dispatcher.restartRequested == false) {
            try {
                // Blocks until an event arrives, so a restart request takes effect only after one
                // more event is delivered.
                QueuedEvent evt = (QueuedEvent)dispatcher.queue.take();
                evt.listener.onEvent(evt.event);
            }
            catch(InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }
    
}
