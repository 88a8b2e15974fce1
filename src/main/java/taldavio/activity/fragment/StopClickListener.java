/*
 * Stop button handler that first sets the progress fragment to IDLE and then asks the bound
 * detection service to stop detecting.
 */
package taldavio.activity.fragment;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final ProgressFragment fragment;

    StopClickListener(ProgressFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onClick(View v) {
        fragment.setState(ProgressState.IDLE);
        fragment.detectionService.stopDetection();
    }
}
