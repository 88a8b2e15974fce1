/*
 * Routes clicks on the run fragment's hold, play and skip controls by view id to applyHoldState,
 * togglePlayback and skipTrack. A view with any other id is ignored.
 */
package taldavio.activity.fragment;

import android.view.View;

import net.taldavio.one.R;

class RunButtonClickListener implements View.OnClickListener {
    final RunFragment fragment;

    RunButtonClickListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.controlHoldToggleButton:
            fragment.applyHoldState();
            break;
        case R.id.controlPlayButton:
            fragment.togglePlayback();
            break;
        case R.id.controlSkipButton:
            fragment.skipTrack();
            break;
        }
    }
}
