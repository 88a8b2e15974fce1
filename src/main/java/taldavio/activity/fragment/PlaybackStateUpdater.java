/*
 * Applies one StateChange from the player service to the run fragment's views, on the handler's
 * thread. Only when the before and after modes differ does it rebuild the mode section: which
 * toggle is checked, whether the stride bar or the training progress view is shown, the bar's
 * thumb and enabled state, and which controls are enabled. Then, on every change, it sets the
 * playback controls from the new play state: current song, skip and hold buttons, stride display
 * and play button icon.
 */
package taldavio.activity.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.services.StateChange;

import net.taldavio.one.R;

class PlaybackStateUpdater implements Runnable {
    final PlaybackStateListener parent;
    private final StateChange state;

    PlaybackStateUpdater(PlaybackStateListener playbackStateListener, StateChange state) {
        parent = playbackStateListener;
        this.state = state;
    }

    @Override
    public void run() {
        // Keeping both snapshots lets the code tell a mode switch from a play-state-only change,
        // and restore the normal thumb only when the old mode was PIN.
        ServiceMode oldMode = state.before.mode;
        PlayState oldState = state.before.state;
        ServiceMode newMode = state.after.mode;
        PlayState newState = state.after.state;

        // Update the mode toggles and controls when the mode changes.
        if (oldMode != newMode) {
            // In FREE mode the stride bar stays visible but disabled, so it cannot be dragged to
            // set a rate.
            if (newMode == ServiceMode.FREE) {
                parent.fragment.freeModeToggle.setChecked(true);
                parent.fragment.pinModeToggle.setChecked(false);
                parent.fragment.trainingModeToggle.setChecked(false);

                parent.fragment.strideRateBarFrame.setVisibility(View.VISIBLE);
                parent.fragment.trainingProgressView.setVisibility(View.GONE);
                parent.fragment.strideRateBar.setEnabled(false);
                // The thumb is only swapped at GINGERBREAD or above; on older platforms the bar
                // keeps whatever thumb it already has.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Restore the normal thumb when leaving pin mode
                    if (oldMode == ServiceMode.PIN) {
                        // An offset of 0 undoes the offset set when PIN mode was entered.
                        parent.fragment.strideRateBar.setThumbOffset(0);
                        Drawable border = parent.fragment.getActivity().getResources().getDrawable(
                                R.drawable.progress_handle);
                        parent.fragment.strideRateBar.setThumb(border);
                    }
                }

                parent.fragment.playButton.setEnabled(true);
                parent.fragment.holdToggle.setEnabled(true);
                parent.fragment.playButton.setEnabled(true);
            } else if (newMode == ServiceMode.PIN) {
                parent.fragment.freeModeToggle.setChecked(false);
                parent.fragment.pinModeToggle.setChecked(true);
                parent.fragment.trainingModeToggle.setChecked(false);

                parent.fragment.strideRateBarFrame.setVisibility(View.VISIBLE);
                parent.fragment.trainingProgressView.setVisibility(View.GONE);
                // The listener below is called with the bar's current position and fromUser set to
                // true, so the rate the bar already holds is shown right away instead of being
                // treated as a programmatic change.
                parent.fragment.strideRateBar.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Use the pin thumb
                    parent.fragment.strideRateBar.setThumbOffset(49);
                    Drawable border = parent.fragment.getActivity().getResources().getDrawable(
                            R.drawable.progress_handle_pin);
                    parent.fragment.strideRateBar.setThumb(border);
                }
                // Show the pin stride rate
                parent.fragment.strideRateListener.onProgressChanged(
                        parent.fragment.strideRateBar, parent.fragment.strideRateBar
                                .getProgress(), true);
                parent.fragment.strideRateListener
                        .onStartTrackingTouch(parent.fragment.strideRateBar);

                parent.fragment.holdToggle.setEnabled(true);
                parent.fragment.playButton.setEnabled(true);
            } else if (newMode == ServiceMode.TRAINING) {
                parent.fragment.freeModeToggle.setChecked(false);
                parent.fragment.pinModeToggle.setChecked(false);
                parent.fragment.trainingModeToggle.setChecked(true);

                parent.fragment.strideRateBarFrame.setVisibility(View.GONE);
                parent.fragment.trainingProgressView.setVisibility(View.VISIBLE);
                parent.fragment.strideRateBar.setEnabled(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // Restore the normal thumb when leaving pin mode
                    if (oldMode == ServiceMode.PIN) {
                        parent.fragment.strideRateBar.setThumbOffset(0);
                        Drawable border = parent.fragment.getActivity().getResources().getDrawable(
                                R.drawable.progress_handle);
                        parent.fragment.strideRateBar.setThumb(border);
                    }
                }

                // Hold stays off in TRAINING, because the play-state switch below only re-enables
                // it for FREE and PIN.
                parent.fragment.holdToggle.setEnabled(false);
                parent.fragment.playButton
                        .setEnabled(parent.fragment.service.getTrainingPlan() != null);
            }
        }

        Resources resources;
        Drawable imageSource;
        // This switch runs on every change, even when the mode did not change; play states other
        // than PLAYING, HOLD and STOPPED leave the controls untouched.
        switch (newState) {
        case PLAYING:
            // Passing the fragment's own currentSong refreshes the song display from the stored
            // value.
            parent.fragment.setCurrentSong(parent.fragment.currentSong);
            parent.fragment.skipButton.setEnabled(true);
            // While playing in FREE or PIN, hold is enabled and reset to unchecked so the user can
            // pause into HOLD.
            if (newMode == ServiceMode.FREE || newMode == ServiceMode.PIN) {
                parent.fragment.holdToggle.setEnabled(true);
                parent.fragment.holdToggle.setChecked(false);
            }
            // FREE mode resets the stride display to unknown; PIN and TRAINING show the service's
            // current cue through tempoListener.
            if (newMode == ServiceMode.FREE) {
                parent.fragment.strideRateDisplay.setUnknown();
            } else {
                parent.fragment.tempoListener.onEvent(parent.fragment.service.getCurrentCue());
            }
            resources = parent.fragment.getActivity().getResources();
            imageSource = resources.getDrawable(R.drawable.ic_media_pause);
            parent.fragment.playButton.setImageDrawable(imageSource);
            break;
        // HOLD keeps the song and pause icon of PLAYING but checks the hold toggle, and leaves the
        // skip button as it was.
        case HOLD:
            parent.fragment.setCurrentSong(parent.fragment.currentSong);
            parent.fragment.holdToggle.setEnabled(true);
            parent.fragment.holdToggle.setChecked(true);

            if (newMode == ServiceMode.FREE) {
                parent.fragment.strideRateDisplay.setUnknown();
            } else {
                parent.fragment.tempoListener.onEvent(parent.fragment.service.getCurrentCue());
            }
            resources = parent.fragment.getActivity().getResources();
            imageSource = resources.getDrawable(R.drawable.ic_media_pause);
            parent.fragment.playButton.setImageDrawable(imageSource);
            break;
        case STOPPED:
            // STOPPED clears the song, disables skip and, for FREE and PIN, disables and unchecks
            // hold.
            parent.fragment.setCurrentSong(null);
            parent.fragment.skipButton.setEnabled(false);
            if (newMode == ServiceMode.FREE || newMode == ServiceMode.PIN) {
                parent.fragment.holdToggle.setEnabled(false);
                parent.fragment.holdToggle.setChecked(false);
            }
            // In PIN mode the stride display keeps its shown rate while stopped; every other mode
            // marks it inactive.
            if (newMode != ServiceMode.PIN) {
                parent.fragment.strideRateDisplay.setInactive();
            }
            Activity activity = parent.fragment.getActivity();
            // The icon change is skipped when getActivity returns null, as it does once the
            // fragment is detached from its activity.
            if (activity != null) {
                resources = activity.getResources();
                imageSource = resources.getDrawable(R.drawable.media_play_image);
                parent.fragment.playButton.setImageDrawable(imageSource);
            }
            break;
        default:
            break;
        }
    }
}
