/*
 * Unboxes the Float delivered by the dispatcher and passes it to the player service through
 * setTrainingSpeed. It needs the fragment's service field to be set.
 */
package taldavio.activity.fragment;

import taldavio.dispatch.Listener;

/**
 * Passes a new target tempo to the player service.
 */
class SpeedChangedListener implements Listener {
    final RunFragment fragment;

    SpeedChangedListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onSpeedChanged((Float) object);
    }

    public void onSpeedChanged(Float targetTempo) {
        fragment.service.setTrainingSpeed(targetTempo.floatValue());
    }
}
