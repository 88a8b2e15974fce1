/*
 * Reloads the songs from the library in the current orderKey when the refresh button is clicked,
 * then tells the list to redraw.
 */
package taldavio.activity.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	RefreshClickListener(SongOverviewFragment fragment) {
		this.fragment = fragment;
	}

	final SongOverviewFragment fragment;

	@Override
	public void onClick(View arg0) {
		fragment.songAdapter.setSongs(fragment.songRepository
				.findSongs(fragment.orderKey));
		fragment.songAdapter.notifyDataSetChanged();
	}
}
