/*
 * Keeps a list of listeners and hands each dispatched object to every one of them in list order on
 * the calling thread; subclasses may override dispatch to deliver elsewhere.
 */
package taldavio.dispatch;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Dispatcher {

    /**
     * Being copy-on-write, an iteration in dispatch works on a snapshot, so listeners added or
     * removed meanwhile don't disturb it.
     */
    protected CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    
    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }
    
    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public CopyOnWriteArrayList getListeners() {
        return this.listeners;
    }
    
    public void addListeners(Collection listeners) {
        this.listeners.addAll(listeners);
    }
    
    public void dispatch(Object obj) {
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            Listener listener = (Listener)it.next();
            listener.onEvent(obj);
        }
    }
    
}
