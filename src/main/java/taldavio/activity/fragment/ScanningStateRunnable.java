/*
 * Handler task posted when a scan event reports progress 0; it puts the progress fragment into
 * SCANNING.
 */
package taldavio.activity.fragment;

class ScanningStateRunnable implements Runnable {
    final DetectionProgressListener parent;

    ScanningStateRunnable(DetectionProgressListener detectionProgressListener) {
        parent = detectionProgressListener;
    }

    @Override
    public void run() {
        parent.fragment.setState(ProgressState.SCANNING);
    }
}
