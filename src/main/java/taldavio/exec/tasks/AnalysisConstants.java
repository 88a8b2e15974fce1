package taldavio.exec.tasks;

import com.badlogic.gdx.audio.io.Decoder;

import taldavio.audio.decoding.AudioDecoders;
import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;
import taldavio.library2.Song;

/**
 * Finds a song's tempo from its audio: the log energy of short steps gives an onset envelope,
 * and the first autocorrelation peak of that envelope within the tempo range that is about as
 * strong as the strongest gives the beat.
 */
public class AnalysisConstants extends DetectionListener {

	public static final int TYPE_ID = 10;
	/**
	 * Songs without a tempo whose reliability is above this value are queued for detection
	 * again; the analysis is the last task, so a song it could not time is not.
	 */
	public static final int REQUIRED_RELIABILITY = TYPE_ID;
	/** The reliability of a song that no task has tried. */
	public static final int UNANALYZED_RELIABILITY = 0;

	static final int STEPS_PER_SECOND = 100;
	static final int MAX_SECONDS = 60;
	static final int MIN_BPM = 60;
	static final int MAX_BPM = 200;
	/** Autocorrelation peak, relative to the envelope's energy, below which there is no beat. */
	static final float MIN_PERIODICITY = 0.1f;
	/** Share of the strongest autocorrelation peak that a shorter lag's peak needs to be the beat. */
	static final float MULTIPLE_SHARE = 0.8f;

	private Listener listener;

	public AnalysisConstants(Song song, boolean requested) {
		super(song, requested);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected int detect() {
		Decoder decoder = AudioDecoders.createDecoder(song);
		if (decoder == null) {
			return 0;
		}
		try {
			int channels = decoder.getChannels();
			// At 44,100 Hz the hop is 441 samples and stepRate exactly 100; at 22,050 Hz a hop of
			// 220 gives about 100.2 steps per second.
			int hop = Math.max(1, decoder.getRate() / STEPS_PER_SECOND);
			float stepRate = decoder.getRate() / (float) hop;
			int maxSteps = MAX_SECONDS * STEPS_PER_SECOND;
			// A 180,000 ms song gives 18,000 steps, capped to 6,000; an unknown duration uses the
			// cap.
			int expectedSteps = song.duration > 0 ? Math.min(maxSteps, song.duration * STEPS_PER_SECOND / 1000) : maxSteps;
			float[] energy = new float[maxSteps];
			short[] buffer = new short[hop * channels];
			int steps = 0;
			// A short read means the file ended; its partial step is dropped.
			while (steps < maxSteps && readFully(decoder, buffer) == buffer.length) {
				double sum = 0;
				for (short sample : buffer) {
					sum += (double) sample * sample;
				}
				// The log of 1 plus the mean square, so silence gives 0.
				energy[steps++] = (float) Math.log(1 + sum / buffer.length);
				if (Thread.currentThread().isInterrupted()) {
					// An interrupted task yields no tempo, and run() then delivers nothing.
					return 0;
				}
				if (steps % STEPS_PER_SECOND == 0 && listener != null) {
					// Progress about once per second of audio; the min keeps the count from
					// passing the estimate when the song runs longer than its stored duration.
					listener.onEvent(new ProgressEvent(Math.min(steps, expectedSteps), expectedSteps, getStatus(), song));
				}
			}
			return tempoOf(energy, steps, stepRate);
		} finally {
			decoder.dispose();
		}
	}

	private static int readFully(Decoder decoder, short[] buffer) {
		int read = 0;
		while (read < buffer.length) {
			int n = decoder.readSamples(buffer, read, buffer.length - read);
			if (n <= 0) {
				break;
			}
			read += n;
		}
		return read;
	}

	/**
	 * The tempo in bpm of an energy envelope with stepRate steps per second, 0 when it has no beat.
	 */
	static int tempoOf(float[] energy, int steps, float stepRate) {
		// At 100 steps per second minLag is 30 and maxLag 100; fewer than 202 steps leave no room
		// for the search.
		int minLag = (int) Math.floor(60 * stepRate / MAX_BPM);
		int maxLag = (int) Math.ceil(60 * stepRate / MIN_BPM);
		if (steps < 2 * maxLag + 2) {
			return 0;
		}
		float[] onset = new float[steps];
		float mean = 0;
		for (int i = 1; i < steps; i++) {
			onset[i] = Math.max(0, energy[i] - energy[i - 1]);
			mean += onset[i] / steps;
		}
		for (int i = 0; i < steps; i++) {
			onset[i] -= mean;
		}
		// maxLag + 2 entries, so the lag after any candidate exists for the neighbour tests and
		// the parabola.
		float[] acf = new float[maxLag + 2];
		for (int lag = 0; lag < acf.length; lag++) {
			for (int i = 0; i + lag < steps; i++) {
				acf[lag] += onset[i] * onset[i + lag] / steps;
			}
		}
		int best = minLag;
		for (int lag = minLag; lag <= maxLag; lag++) {
			if (acf[lag] > acf[best]) {
				best = lag;
			}
		}
		// A steady beat peaks at its period and about as high at each multiple of it, and a period
		// that falls between two steps splits its peak over both lags, so a multiple can come out
		// strongest. The beat is the first peak whose two lags together reach most of the strongest.
		int strongest = best;
		for (int lag = minLag; lag < strongest; lag++) {
			if (acf[lag] >= acf[lag - 1] && acf[lag] >= acf[lag + 1]
					&& acf[lag] + Math.max(acf[lag - 1], acf[lag + 1]) >= MULTIPLE_SHARE * acf[strongest]) {
				best = lag;
				break;
			}
		}
		// acf[0] is the envelope's energy; a flat envelope gives 0 and no beat.
		if (acf[0] <= 0 || acf[best] < MIN_PERIODICITY * acf[0]) {
			return 0;
		}
		// A parabola through the peak and its neighbours places the lag between steps.
		float denominator = acf[best - 1] - 2 * acf[best] + acf[best + 1];
		// Example: neighbours 0.8 and 0.9 around 1 at lag 50 give an offset of about 0.17, and
		// 6000 / 50.17 ≈ 119.6 rounds to 120 bpm.
		float offset = denominator == 0 ? 0 : 0.5f * (acf[best - 1] - acf[best + 1]) / denominator;
		return Math.round(60 * stepRate / (best + offset));
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public String getName() {
		return "Analysis";
	}

	@Override
	public int getUnits() {
		return 10;
	}

	@Override
	public String getStatus() {
		return "Analysing tempo";
	}
}
