package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.PlayState;
import taldavio.services.PlayerBinder;
import taldavio.services.ServiceMode;
import taldavio.services.ServiceState;
import taldavio.services.StateChange;

/**
 * Connects RunFragment to the player service, registers its six listeners, and then replays the
 * service's current state so the controls match it without waiting for an event.
 */
class RunServiceConnection implements ServiceConnection {
    final RunFragment fragment;

    RunServiceConnection(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        PlayerBinder binder = (PlayerBinder) service;
        fragment.service = binder.getService();
        fragment.service.addSongListener(fragment.songListener);
        fragment.service.addTrainingListener(fragment.trainingListener);
        fragment.service.addStateListener(fragment.stateListener);
        fragment.service.addTempoListener(fragment.tempoListener);
        fragment.service.addStrideListener(fragment.strideListener);
        fragment.service.addPinListener(fragment.pinListener);
        // Replays the current mode and play state as a change from UNINITIALIZED. A listener
        // comparing before with after therefore sees every field as changed unless the service
        // itself is still uninitialized.
        fragment.songListener.onEvent(new StateChange(fragment.service, new ServiceState(
                fragment.service, ServiceMode.UNINITIALIZED, PlayState.UNINITIALIZED),
                new ServiceState(fragment.service, fragment.service.getMode(), fragment.service
                        .getPlayState())));
        // The current training is sent to pinListener straight away.
        fragment.pinListener.onEvent(fragment.service.getTraining());
        // The tempo is replayed only in PIN and TRAINING modes. FREE mode has no target tempo to
        // show.
        if (fragment.service.getMode() == ServiceMode.PIN
                || fragment.service.getMode() == ServiceMode.TRAINING) {
            fragment.tempoListener.onEvent(fragment.service.getTempo());
        }

        fragment.stateListener.onEvent(fragment.service.getTempo());
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The listeners are removed before the reference is cleared, because removal needs the
        // service.
        fragment.service.removeSongListener(fragment.songListener);
        fragment.service.removeTrainingListener(fragment.trainingListener);
        fragment.service.removeStateListener(fragment.stateListener);
        fragment.service.removeTempoListener(fragment.tempoListener);
        fragment.service.removeStrideListener(fragment.strideListener);
        fragment.service.removePinListener(fragment.pinListener);
        fragment.service = null;
    }
}
