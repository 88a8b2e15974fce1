package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.services.StateChange;

/**
 * Updates the fragment UI when the player state changes.
 */
class PlaybackStateListener implements Listener {
    final RunFragment fragment;

    PlaybackStateListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onPlaybackState((StateChange) object);
    }

    /**
     * Calls to update the UI on the UI thread.
     */
    public void onPlaybackState(StateChange currentState) {
        // The StateChange is captured in its own runnable, so changes are applied one by one in
        // the order they were posted.
        fragment.handler.post(new PlaybackStateUpdater(this, currentState));
    }
}
