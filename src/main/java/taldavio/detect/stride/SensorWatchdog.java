/*
 * Compares the detector's last timestamp with the one seen at the previous check: isReady is true
 * only when it is unchanged, otherwise it stores the new value; onTick dispatches the shared empty
 * result through the detector.
 */
package taldavio.detect.stride;

import taldavio.timer.RepeatingTimer;

class SensorWatchdog extends RepeatingTimer {
    final SensorDetector detector;
    private long lastTimestamp;

    SensorWatchdog(SensorDetector sensorDetector, int millis) {
        super(millis);
        this.detector = sensorDetector;
    }

    @Override
    protected boolean isReady() {
        if (detector.lastTimestamp == lastTimestamp) {
            return true;
        } else {
            lastTimestamp = detector.lastTimestamp;
            return false;
        }
    }

    @Override
    protected void onTick() {
        detector.dispatch(StrideResult.EMPTY);
    }
}
