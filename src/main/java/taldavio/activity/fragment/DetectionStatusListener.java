/*
 * Receives detection progress events from the dispatcher and casts each to ProgressEvent. It posts
 * a DetectingUpdateRunnable to the fragment's handler, so the views change on the handler's thread
 * rather than the caller's.
 */
package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;

class DetectionStatusListener implements Listener {
    final ProgressFragment fragment;

    DetectionStatusListener(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onDetectionProgress((ProgressEvent) object);
    }

    /**
     * Posts detection progress to the UI thread.
     * 
     * @param progress the detection progress
     */
    public void onDetectionProgress(ProgressEvent progress) {
        fragment.handler.post(new DetectingUpdateRunnable(this, progress));
    }
}
