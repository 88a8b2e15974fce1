/*
 * Turns library events from DetectionService into a ReloadSongsTask posted to the fragment's
 * handler, so the reload runs on the UI thread; the Playlist is ignored.
 */
package taldavio.activity.fragment;

import taldavio.library2.Playlist;
import taldavio.dispatch.Listener;

class PlanChangeListener implements Listener {

	PlanChangeListener(SongOverviewFragment fragment) {
		this.fragment = fragment;
	}

	final SongOverviewFragment fragment;

	@Override
	public void onEvent(Object event) {
		onRefresh((Playlist) event);
	}

	public void onRefresh(Playlist playlist) {
		fragment.handler.post(new ReloadSongsTask(this));
	}
}
