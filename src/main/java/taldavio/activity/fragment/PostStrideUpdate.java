/*
 * Sets RunFragment's stride readout and bar from one sample on the handler's thread. A null sample
 * resets the readout to getMinStrideRate and the bar to zero.
 */
package taldavio.activity.fragment;

import taldavio.app.TaldaVio;
import taldavio.detect.stride.StrideResult;

class PostStrideUpdate implements Runnable {

	private final StrideResult sample;
	final RunStrideListener outer;

	PostStrideUpdate(RunStrideListener outer, StrideResult sample) {
		this.outer = outer;
		this.sample = sample;
	}

	@Override
	public void run() {

		if (sample == null) {
			outer.fragment.strideRateDisplay.setStrideRate(TaldaVio
					.getMinStrideRate());
			outer.fragment.strideRateBar.setProgress(0);
		} else {
			// The rate is rounded to a whole number for display; for example, an interpolated
			// 171.6 shows as 172.
			outer.fragment.strideRateDisplay.setStrideRate(Math
					.round(sample.interpolatedStrideRate));
			// Same offset as StrideUpdateTask, so a rate equal to getMinStrideRate shows as zero
			// progress.
			outer.fragment.strideRateBar.setProgress(Math
					.round(sample.interpolatedStrideRate
							- TaldaVio.getMinStrideRate()));
		}
	}

}
