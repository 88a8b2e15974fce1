/*
 * Turns playback events into work on the run fragment's handler. STARTED and RESUMED post the
 * event's song for display, while SONGENDED, STOPPED and SONGINTERRUPTED post a task that clears
 * it.
 */
package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.player.PlaybackEvent;
import taldavio.player.PlaybackEventType;

/**
 * Listens for updates to the current song.
 */
class MediaStateListener implements Listener {
    final RunFragment fragment;

    MediaStateListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onMediaState((PlaybackEvent) object);
    }

    /**
     * Posts the current song change to the UI thread.
     */
    public void onMediaState(PlaybackEvent state) {
        // Any other event type matches neither branch and posts nothing, so the displayed song
        // stays as it was.
        if (state.getType() == PlaybackEventType.STARTED
                || state.getType() == PlaybackEventType.RESUMED) {
            fragment.handler.post(new MediaStateUpdate(this, state));
        } else if (state.getType() == PlaybackEventType.SONGENDED
                || state.getType() == PlaybackEventType.STOPPED
                || state.getType() == PlaybackEventType.SONGINTERRUPTED) {
            fragment.handler.post(new MediaStoppedRunnable(this));
        }
    }
}
