/*
 * Handler task that clears the run fragment's current song by passing null to setCurrentSong.
 */
package taldavio.activity.fragment;

class MediaStoppedRunnable implements Runnable {
    final MediaStateListener parent;

    MediaStoppedRunnable(MediaStateListener mediaStateListener) {
        parent = mediaStateListener;
    }

    @Override
    public void run() {
        parent.fragment.setCurrentSong(null);
    }
}
