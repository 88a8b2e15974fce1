/*
 * Posted by RunProgressListener so that the training progress view is set to the sample's elapsed
 * value on the handler's thread.
 */
package taldavio.activity.fragment;

import taldavio.h.workout.ProgressUpdate;

class ProgressUpdateTask implements Runnable {

	private final ProgressUpdate progressSample;
	final RunProgressListener outer;


	ProgressUpdateTask(RunProgressListener outer, ProgressUpdate progressSample) {
		this.outer = outer;
		this.progressSample = progressSample;
	}

	@Override
	public void run() {
		outer.fragment.trainingProgressView.setProgress(progressSample.elapsed);
	}

}
