package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.detect.stride.StrideResult;
import taldavio.services.ServiceMode;

/**
 * Updates the UI with stride results while the player is in Free mode.
 */
class ModeEventListener implements Listener {
    final RunFragment fragment;

    ModeEventListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onModeEvent((StrideResult) object);
    }

    /**
     * Calls functions to update the UI
     */
    public void onModeEvent(StrideResult strideEvent) {
        // Stride results are ignored outside FREE mode. An EMPTY result also posts a sensor
        // warning ahead of the stride update, and the update is still posted.
        if (fragment.service.getMode() == ServiceMode.FREE) {
            if (strideEvent == StrideResult.EMPTY) {
                fragment.handler.post(new SensorWarningRunnable(this));
            }
            fragment.handler.post(new StrideUpdateTask(this, strideEvent));
        }
    }
}
