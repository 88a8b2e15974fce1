/*
 * Handler task that passes the song of the playback event it was built with to the run fragment's
 * setCurrentSong.
 */
package taldavio.activity.fragment;

import taldavio.player.PlaybackEvent;

class MediaStateUpdate implements Runnable {
    final MediaStateListener parent;
    private final PlaybackEvent mediaState;

    MediaStateUpdate(MediaStateListener mediaStateListener, PlaybackEvent state) {
        parent = mediaStateListener;
        mediaState = state;
    }

    @Override
    public void run() {
        parent.fragment.setCurrentSong(mediaState.getSong());
    }
}
