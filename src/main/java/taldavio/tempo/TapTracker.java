package taldavio.tempo;

import taldavio.library.MusicLibrary;
import taldavio.library2.Song;

import java.util.ArrayList;

/**
 * Turns the times of the user's taps into a tempo.
 */
public class TapTracker {

	/** How many of the latest taps count. */
	static final int MAX_TAPS = 8;

	private final ArrayList<Long> taps = new ArrayList<Long>();

	public void addTap(long millis) {
		taps.add(millis);
		if (taps.size() > MAX_TAPS) {
			// Drops the oldest, so at most MAX_TAPS taps are kept.
			taps.remove(0);
		}
	}

	/**
	 * The tempo from the mean interval between the recent taps; 0 before two taps.
	 */
	public int computeBpm() {
		if (taps.size() < 2) {
			return 0;
		}
		long span = taps.get(taps.size() - 1) - taps.get(0);
		// Intervals are taps minus one: 8 taps over 3500 ms give 7 × 60000 / 3500 = 120. A zero or
		// negative span gives 0.
		return span <= 0 ? 0 : Math.round(60000f * (taps.size() - 1) / span);
	}

	public void saveBpm(Song song, int bpm) {
		song.bpm = bpm;
		MusicLibrary.getInstance().saveSong(song);
	}
}
