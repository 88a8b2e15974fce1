/*
 * Handler task that copies one scan event's total and progress into the scan progress bar. The max
 * is set first, so the progress value is placed against the new total rather than clamped to the
 * old one.
 */
package taldavio.activity.fragment;

import taldavio.library.ProgressEvent;

class ProgressUpdateRunnable implements Runnable {
    final DetectionProgressListener parent;
    private final ProgressEvent progress;

    ProgressUpdateRunnable(DetectionProgressListener detectionProgressListener,
            ProgressEvent progress) {
        parent = detectionProgressListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        parent.fragment.scanProgressBar.setMax(progress.total);
        parent.fragment.scanProgressBar.setProgress(progress.progress);
    }
}
