/*
 * Runs on the fragment's handler to show one detection progress event. It switches the fragment
 * into DETECTING if needed and copies the total, progress, status and song title into the views.
 * It returns the fragment to IDLE once the event reports completion.
 */
package taldavio.activity.fragment;

import taldavio.library.ProgressEvent;

class DetectingUpdateRunnable implements Runnable {
    final DetectionStatusListener parent;
    private final ProgressEvent progress;

    DetectingUpdateRunnable(DetectionStatusListener detectionStatusListener,
            ProgressEvent progress) {
        parent = detectionStatusListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (parent.fragment.state != ProgressState.DETECTING) {
            parent.fragment.setState(ProgressState.DETECTING);
        }

        parent.fragment.scanProgressBar.setMax(progress.total);
        parent.fragment.scanProgressBar.setProgress(progress.progress);
        parent.fragment.actionText.setText(progress.status);
        // An event without a song clears the item text rather than leaving the previous title.
        parent.fragment.itemText.setText(progress.song != null ? progress.song.title : "");

        if (progress.isComplete()) {
            parent.fragment.setState(ProgressState.IDLE);
        }
    }
}
