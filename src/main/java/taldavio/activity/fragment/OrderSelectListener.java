/*
 * Turns the chosen sort-order spinner label into a column key on the fragment, then reloads the
 * song list sorted by that key and redraws it.
 */
package taldavio.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

class OrderSelectListener implements
		AdapterView.OnItemSelectedListener {

	OrderSelectListener(SongOverviewFragment fragment) {
		this.fragment = fragment;
	}

	final SongOverviewFragment fragment;

	@Override
	public void onItemSelected(AdapterView aView, View arg1, int arg2, long arg3) {
		// The spinner text must match Artist, Title or Tempo exactly; any other label leaves
		// orderKey unchanged, so the list is reloaded in the previous order.
		String selection = aView.getItemAtPosition(arg2).toString();
		if (selection.equals("Artist")) {
			fragment.orderKey = "artist";
		} else if (selection.equals("Title")) {
			fragment.orderKey = "title";
		} else if (selection.equals("Tempo")) {
			fragment.orderKey = "bpm";
		}
		fragment.songAdapter.setSongs(fragment.songRepository
				.findSongs(fragment.orderKey));
		fragment.songAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}
}
