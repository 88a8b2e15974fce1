/*
 * Handles taps on the three mode toggles of the run fragment by asking the player service to
 * change mode. A tap flips a toggle's checked state, so tapping the toggle of the mode already
 * active sets it back to checked and it cannot be switched off that way. FREE and PIN keep the
 * service's current play state, while TRAINING is always entered as STOPPED. PIN is gated on
 * TaldaVio.isProPurchased.
 */
package taldavio.activity.fragment;

import android.content.Intent;
import android.view.View;

import taldavio.activity.FeatureUnavailableActivity;
import taldavio.app.TaldaVio;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;

import net.taldavio.one.R;

class ModeToggleClickListener implements View.OnClickListener {
    final RunFragment fragment;

    ModeToggleClickListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.freeModeToggleButton:
            if (fragment.service.getMode() == ServiceMode.FREE) {
                fragment.freeModeToggle.setChecked(true);
            } else {
                // Only the service is asked to switch here; the other toggles are not unchecked by
                // this handler.
                fragment.service.changeState(ServiceMode.FREE, fragment.service.getState());
            }
            break;
        case R.id.pinModeToggleButton:
            if (TaldaVio.isProPurchased()) {
                if (fragment.service.getMode() == ServiceMode.PIN) {
                    fragment.pinModeToggle.setChecked(true);
                } else {
                    fragment.service.changeState(ServiceMode.PIN, fragment.service.getState());
                }
            } else {
                // Without the purchase the tap's check is undone, the mode is left unchanged and
                // FeatureUnavailableActivity is opened instead.
                fragment.pinModeToggle.setChecked(false);
                Intent showFeatureUnavailable = new Intent(fragment.getActivity(),
                        FeatureUnavailableActivity.class);
                fragment.startActivity(showFeatureUnavailable);
            }
            break;
        case R.id.trainingModeToggleButton:
            if (fragment.service.getMode() == ServiceMode.TRAINING) {
                fragment.trainingModeToggle.setChecked(true);
            } else {
                fragment.service.changeState(ServiceMode.TRAINING,
                        PlayState.STOPPED);
            }
            break;
        }
    }
}
