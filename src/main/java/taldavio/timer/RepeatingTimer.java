/*
 * Base for periodic jobs: start schedules a tick every periodMs after a two-second delay, each
 * tick calls onTick only when isReady returns true, and stop cancels the schedule.
 */
package taldavio.timer;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

//Timer is inherently thread-safe
public abstract class RepeatingTimer {

    private Timer timer;
    private int periodMs;
    private AtomicBoolean running;
    
    public RepeatingTimer(int periodMs) {
        this.periodMs = periodMs;
        running = new AtomicBoolean(false);
    }
    
    public void start() {
        // The compare-and-set lets only the first start after construction or a stop create a
        // Timer; later calls do nothing.
        boolean casOk = running.compareAndSet(false, true);
        if(casOk) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTick(this), 2000, periodMs); 
        }
    }
    
    public void stop() {
        // A stop without a running timer does nothing; after a stop, start makes a new Timer,
        // since a cancelled one can't be scheduled again.
        boolean casOk = running.compareAndSet(true, false);
        if(casOk) {
            timer.purge();
            timer.cancel();    
        }        
    }
    
    protected abstract boolean isReady();
   
    protected abstract void onTick();
    
}
