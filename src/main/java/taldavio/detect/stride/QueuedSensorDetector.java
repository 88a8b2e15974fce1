/*
 * Adds a queue to the accelerometer detector: every reading, after the parent logs it, is copied
 * into a SensorSample and put on an unbounded blocking queue. The first startWorker before stop
 * also starts a QueueWorker thread, and stop interrupts that thread after the parent shuts down.
 */
package taldavio.detect.stride;

import android.content.Context;
import android.hardware.SensorEvent;

import java.util.concurrent.LinkedBlockingQueue;

public class QueuedSensorDetector extends SensorDetector {
    private Thread thread;
    LinkedBlockingQueue events = new LinkedBlockingQueue();
    SensorSample lastSample;

    public QueuedSensorDetector(Context context) {
        super(context);
    }

    @Override
    public void startWorker() {
        // Like the parent, a repeated call before stop starts no second queue worker.
        boolean running = isStarted();
        // The state is read first because the parent sets the started flag.
        super.startWorker();
        if (!running) startThread();
    }

    @Override
    public void stop() {
        super.stop();
        if (thread != null) thread.interrupt();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);
        try {
            events.put(new SensorSample(this, event.timestamp, event.values));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startThread() {
        thread = new QueueWorker(this);
        thread.start();
    }

}
