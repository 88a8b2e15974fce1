/*
 * Updates the stride readout and bar of ModeEventListener's fragment from one sample, but only
 * while the service is PLAYING or on HOLD. In other states the widgets keep their last values.
 */
package taldavio.activity.fragment;

import taldavio.app.TaldaVio;
import taldavio.detect.stride.StrideResult;
import taldavio.services.PlayState;

class StrideUpdateTask implements Runnable {

	private final StrideResult sample;
	final ModeEventListener holder;

	StrideUpdateTask(ModeEventListener holder, StrideResult sample) {
		this.holder = holder;
		this.sample = sample;
	}

	@Override
	public void run() {

		if (holder.fragment.service.getState() == PlayState.PLAYING
				|| holder.fragment.service.getState() == PlayState.HOLD) {
			// An uncertain sample blanks the readout through setUnknown and leaves the bar where
			// it was.
			if (sample.isCertain()) {
				holder.fragment.strideRateDisplay.setStrideRate(Math
						.round(sample.interpolatedStrideRate));
				// The bar counts from getMinStrideRate; for example, a rate of 170 with an offset
				// of 40 gives progress 130.
				holder.fragment.strideRateBar.setProgress(Math
						.round(sample.interpolatedStrideRate
								- TaldaVio.getMinStrideRate()));
			} else {
				holder.fragment.strideRateDisplay.setUnknown();
			}
		}
	}

}
