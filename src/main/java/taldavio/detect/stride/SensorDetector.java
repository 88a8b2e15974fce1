/*
 * Registers for the default accelerometer at game rate, logs each reading to a CSV file and keeps
 * the latest event timestamp. The constructor builds three ring buffers and a StrideAnalyzer that
 * reads them on its timer and dispatches results through this detector, while a SensorWatchdog
 * timer compares timestamps. The started flag makes repeated startWorker or stop calls do nothing.
 */
package taldavio.detect.stride;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import taldavio.app.TaldaVio;
import taldavio.detect.Detector;
import taldavio.h.a.logging.CsvDataLogger;
import taldavio.h.a.logging.DataLogger;
import taldavio.timer.RepeatingTimer;

public class SensorDetector extends Detector implements SensorEventListener {
    private DataLogger recorder;
    private SensorManager sensorManager;
    private Sensor sensor;
    protected RingBuffer[] buffers;
    private StrideAnalyzer analyzer;
    /**
     * The watchdog interval comes from getWatchdogMillis.
     */
    private RepeatingTimer watchdog = new SensorWatchdog(this, TaldaVio.getWatchdogMillis());
    private boolean started;
    long lastTimestamp;

    public SensorDetector(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        recorder = new CsvDataLogger(context, TaldaVio.getSensorLogFileName());

        // Each buffer has the configured buffer size, the same value the analyzer uses as its FFT
        // size.
        buffers = new RingBuffer[3];
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new RingBuffer(TaldaVio.getBufferSize());
        }

        analyzer = new StrideAnalyzer(buffers, this);
        started = false;
    }

    @Override
    public void startWorker() {
        if (!isStarted()) {
            if (hasRecorder()) {
                recorder.open();
            }

            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);

            // The analyzer makes a new Timer on each start, so it can run again after stop
            // cancelled the old one; 0 means the first analysis runs right away.
            analyzer.start(0L);
            watchdog.start();
            started = true;
        }
    }

    public void stop() {
        if (isStarted()) {
            if (hasRecorder()) {
                recorder.close();
            }

            watchdog.stop();
            analyzer.stop();
            sensorManager.unregisterListener(this, sensor);
            started = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // SensorWatchdog reads this value to tell whether new events arrived.
        lastTimestamp = event.timestamp;

        if (hasRecorder()) {
            recorder.log(event.timestamp, event.values[0], event.values[1], event.values[2]);
        }
    }

    private boolean hasRecorder() {
        return recorder != null;
    }

    public boolean isStarted() {
        return started;
    }
}
