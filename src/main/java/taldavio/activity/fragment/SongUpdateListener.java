/*
 * Casts each service event to ProgressEvent and posts a SongUpdateTask for it on the fragment's
 * handler, so the list changes only on the UI thread.
 */
package taldavio.activity.fragment;

import taldavio.library.ProgressEvent;
import taldavio.dispatch.Listener;

class SongUpdateListener implements Listener {

	SongUpdateListener(SongOverviewFragment fragment) {
		this.fragment = fragment;
	}

	final SongOverviewFragment fragment;

	@Override
	public void onEvent(Object event) {
		onSongChanged((ProgressEvent) event);
	}

	public void onSongChanged(ProgressEvent progressEvent) {
		fragment.handler.post(new SongUpdateTask(this, progressEvent));
	}
}
