package taldavio.util;

import taldavio.library2.ScoredSong;

import java.util.ArrayList;

/**
 * Keeps at most maxSize songs, those with the best (lowest) scores.
 */
public class BoundedTopList extends ArrayList<ScoredSong> {

	private final int maxSize;

	public BoundedTopList(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Adds the song if there is room or it beats the worst kept song, which then goes.
	 */
	public void offer(ScoredSong song) {
		// A maxSize of 0 or less keeps nothing.
		if (size() < maxSize) {
			add(song);
			return;
		}
		int worst = -1;
		for (int i = 0; i < size(); i++) {
			// Strict >, so among equal scores the first counts as worst.
			if (worst == -1 || get(i).score > get(worst).score) {
				worst = i;
			}
		}
		// A song that only ties the worst is not taken.
		if (worst != -1 && song.score < get(worst).score) {
			set(worst, song);
		}
	}
}
