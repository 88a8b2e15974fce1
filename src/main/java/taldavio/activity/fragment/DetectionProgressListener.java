package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;

/**
 * Turns scan progress events into fragment updates, which are always posted to the fragment's
 * handler and never applied directly.
 */
class DetectionProgressListener implements Listener {
    final ProgressFragment fragment;

    DetectionProgressListener(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onProgress((ProgressEvent) object);
    }

    /**
     * Called when scan progress changes; posts the UI update to the handler.
     * 
     * @see Listener#onEvent(Object)
     * @param progress the scan progress
     */
    public void onProgress(ProgressEvent progress) {
        // Completion is checked first, so a complete event starts detection even when its progress
        // is 0.
        if (progress.isComplete()) {
            fragment.handler.post(new StartDetectionRunnable(this));
        } else if (progress.progress == 0) {
            // Progress 0 marks the start of a scan: only the state changes and the bar is left
            // untouched.
            fragment.handler.post(new ScanningStateRunnable(this));
        } else {
            fragment.handler.post(new ProgressUpdateRunnable(this, progress));
        }
    }
}
