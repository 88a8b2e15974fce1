/*
 * Pairs one listener with one event so a queue can deliver them later, along with the dispatcher
 * that made it.
 */
package taldavio.dispatch;

class QueuedEvent {

    final AsyncDispatcher dispatcher;
    Listener listener;
    Object event;
    
    public QueuedEvent(AsyncDispatcher dispatcher, Listener listener, Object event) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.event = event;
    }
    
}
