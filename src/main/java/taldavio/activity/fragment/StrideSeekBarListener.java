package taldavio.activity.fragment;

import android.widget.SeekBar;

import taldavio.app.TaldaVio;
import taldavio.services.ServiceMode;

/**
 * Maps a stride bar position to a stride rate by adding TaldaVio.getMinStrideRate(). For example, if
 * that returns 100, position 60 gives 160.
 */
class StrideSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RunFragment fragment;

    StrideSeekBarListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Do nothing user isn't initiating the progress change.
        if (!fromUser) {
            return;
        }
        // Programmatic changes return early above, but PlaybackStateUpdater passes fromUser=true
        // to force this display refresh.
        int initialStrideRate = TaldaVio.getMinStrideRate() + progress;
        fragment.strideRateDisplay.setStrideRate(initialStrideRate);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not implemented
        return;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The rate is sent to the service only on release and only in PIN mode, using the same
        // offset as the display.
        if (fragment.service.getMode() == ServiceMode.PIN) {
            int newPinStrideRate = seekBar.getProgress() + TaldaVio.getMinStrideRate();
            fragment.service.sendCue(newPinStrideRate);
        }
    }
}
