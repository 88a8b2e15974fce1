/*
 * Timer task that raises the tap activity's progress bar by one each time the timer fires;
 * setProgress clamps at the bar's maximum, so a full bar stays full.
 */
package taldavio.activity;

import java.util.TimerTask;

class ProgressTickTask extends TimerTask {

	final TapActivity activity;

	ProgressTickTask(TapActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		int newProgress = activity.progressBar.getProgress() + 1;
		activity.progressBar.setProgress(newProgress);
	}
}
