/*
 * Stores one reading's timestamp with its own copy of the first three values; the source array
 * needs at least three entries.
 */
package taldavio.detect.stride;

class SensorSample {
    long timestamp;
    float[] values;
    final QueuedSensorDetector owner;

    public SensorSample(QueuedSensorDetector queuedSensorDetector, long timestampMs, float[] valuesArray) {
        this.owner = queuedSensorDetector;
        timestamp = timestampMs;
        values = new float[3];
        System.arraycopy(valuesArray, 0, values, 0, 3);
    }
}
