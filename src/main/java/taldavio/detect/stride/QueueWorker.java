package taldavio.detect.stride;

import taldavio.app.TaldaVio;

/**
 * Takes the queued sensor samples and pushes the three axes into the ring buffers at exactly
 * TaldaVio.getSampleRate() samples per second of sensor time, interpolating between
 * samples by their timestamps in nanoseconds.
 */
class QueueWorker extends Thread {

	final QueuedSensorDetector detector;

	QueueWorker(QueuedSensorDetector detector) {
		this.detector = detector;
	}

	@Override
	public void run() {
		// At 32 Hz this is 31,250,000 ns between pushed samples.
		long step = 1000000000L / TaldaVio.getSampleRate();
		long nextTime = 0;
		// A restarted worker must not interpolate from a sample of the previous run.
		detector.lastSample = null;
		try {
			while (!isInterrupted()) {
				SensorSample sample = (SensorSample) detector.events.take();
				SensorSample last = detector.lastSample;
				if (last == null) {
					last = sample;
					// The first sample is pushed as it is: span 0 gives fraction 1.
					nextTime = sample.timestamp;
				}
				while (nextTime <= sample.timestamp) {
					long span = sample.timestamp - last.timestamp;
					// Example: last at 0 ms, sample at 50 ms and nextTime at 31.25 ms give
					// fraction 0.625.
					float fraction = span == 0 ? 1f : (float) (nextTime - last.timestamp) / span;
					for (int i = 0; i < detector.buffers.length; i++) {
						detector.buffers[i].push(last.values[i] + fraction * (sample.values[i] - last.values[i]));
					}
					nextTime += step;
				}
				detector.lastSample = sample;
			}
		} catch (InterruptedException e) {
			// stopped by the detector
		}
	}
}
