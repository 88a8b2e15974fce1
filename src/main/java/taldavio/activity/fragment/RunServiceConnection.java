/*
 * Links the run fragment to the player service. On connect it stores the service and registers the
 * fragment's six listeners. It then pushes the service's current state into them, so the views
 * match a service that was already running: a made-up change from UNINITIALIZED to the current
 * mode and play state, the current training plan, and the current cue. On disconnect it removes
 * the same six listeners and clears the reference.
 */
package taldavio.activity.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import taldavio.services.PlayState;
import taldavio.services.PlayerBinder;
import taldavio.services.ServiceMode;
import taldavio.services.ServiceState;
import taldavio.services.StateChange;

class RunServiceConnection implements ServiceConnection {
    final RunFragment fragment;

    RunServiceConnection(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        PlayerBinder binder = (PlayerBinder) service;
        // Every registration and initial push below goes through this field, so it has to be set
        // first.
        fragment.service = binder.getService();
        fragment.service.addQueueListener(fragment.songListener);
        fragment.service.addPlaylistListener(fragment.trainingListener);
        fragment.service.addStateListener(fragment.stateListener);
        fragment.service.addTrainingListener(fragment.tempoListener);
        fragment.service.addTrainingProgressListener(fragment.progressListener);
        fragment.service.addCueListener(fragment.cueListener);
        // Using UNINITIALIZED as the before state makes the change count as a mode switch whenever
        // the service is in a real mode, so the mode-dependent controls are set up too.
        fragment.stateListener.onEvent(new StateChange(fragment.service, new ServiceState(
                fragment.service, ServiceMode.UNINITIALIZED, PlayState.UNINITIALIZED),
                new ServiceState(fragment.service, fragment.service.getMode(), fragment.service
                        .getState())));
        // The current training is sent to trainingListener straight away.
        fragment.trainingListener.onEvent(fragment.service.getTrainingPlan());
        // tempoListener gets the current cue only in PIN and TRAINING; in FREE it is skipped.
        if (fragment.service.getMode() == ServiceMode.PIN
                || fragment.service.getMode() == ServiceMode.TRAINING) {
            fragment.tempoListener.onEvent(fragment.service.getCurrentCue());
        }

        // The last measured stride goes to cueListener, which shows it in FREE mode.
        fragment.cueListener.onEvent(fragment.service.getCurrentCue());
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Each listener added on connect is removed here before the reference is dropped.
        fragment.service.removeQueueListener(fragment.songListener);
        fragment.service.removePlaylistListener(fragment.trainingListener);
        fragment.service.removeStateListener(fragment.stateListener);
        fragment.service.removeTrainingListener(fragment.tempoListener);
        fragment.service.removeTrainingProgressListener(fragment.progressListener);
        fragment.service.removeCueListener(fragment.cueListener);
        fragment.service = null;
    }
}
