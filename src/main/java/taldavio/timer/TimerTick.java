/*
 * Timer task that on each run calls its owner's onTick, but only when the owner's isReady check
 * passes.
 */
package taldavio.timer;

import java.util.TimerTask;

class TimerTick extends TimerTask {

    final RepeatingTimer owner;
    
    TimerTick(RepeatingTimer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.isReady()) {
            owner.onTick();
        }    
    }
    
}
