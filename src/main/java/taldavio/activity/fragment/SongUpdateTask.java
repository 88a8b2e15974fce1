/*
 * Applies one ProgressEvent to the song list on the UI thread. A song that ArrayUtils.indexOf
 * finds is swapped into its slot, while a song not found, or an event with no song, triggers a
 * full refetch. The list redraws in every case.
 */
package taldavio.activity.fragment;

import taldavio.library.ProgressEvent;
import taldavio.library2.Song;
import taldavio.util.ArrayUtils;

class SongUpdateTask implements Runnable {

	private final ProgressEvent event;
	final SongUpdateListener outer;

	SongUpdateTask(SongUpdateListener outer, ProgressEvent event) {
		this.outer = outer;
		this.event = event;
	}

	@Override
	public void run() {
		if (event.song != null) {
			// Replace the changed song in place, otherwise reload the whole list
			int currentIndex = ArrayUtils.indexOf(
					outer.fragment.songAdapter.getSongs(), event.song);
			// Any match, index 0 included, is replaced in place.
			if (currentIndex >= 0) {
				// Only that slot changes, so the order stays as it was loaded even if a sort field
				// such as bpm has changed.
				outer.fragment.songAdapter.getSongs()[currentIndex] = (Song) event.song;
			} else {
				outer.fragment.songAdapter.setSongs(outer.fragment.songRepository
						.findSongs(outer.fragment.orderKey));
			}
		} else {
			outer.fragment.songAdapter.setSongs(outer.fragment.songRepository
					.findSongs(outer.fragment.orderKey));
		}
		outer.fragment.songAdapter.notifyDataSetChanged();
	}

}
