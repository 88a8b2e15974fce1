/*
 * Handler task posted when the scan reports completion. It returns the progress fragment to IDLE,
 * then starts DetectionService through the fragment's activity, so detection follows each finished
 * scan.
 */
package taldavio.activity.fragment;

import android.content.Intent;

import taldavio.services.DetectionService;

class StartDetectionRunnable implements Runnable {
    final DetectionProgressListener parent;

    StartDetectionRunnable(DetectionProgressListener detectionProgressListener) {
        parent = detectionProgressListener;
    }

    @Override
    public void run() {
        parent.fragment.setState(ProgressState.IDLE);
        Intent startDetect = new Intent(parent.fragment.getActivity(), DetectionService.class);
        parent.fragment.getActivity().startService(startDetect);
    }
}
