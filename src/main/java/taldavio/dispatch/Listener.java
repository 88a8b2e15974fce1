/*
 * Callback that receives each object a dispatcher hands out.
 */
package taldavio.dispatch;

public interface Listener {

    void onEvent(Object obj);
    
}
