/*
 * Casts each event to ProgressUpdate and posts it as a ProgressUpdateTask on RunFragment's
 * handler, so the progress view is changed only on that handler's thread.
 */
package taldavio.activity.fragment;

import taldavio.h.workout.ProgressUpdate;
import taldavio.dispatch.Listener;

class RunProgressListener implements Listener {

	RunProgressListener(RunFragment fragment) {
		this.fragment = fragment;
	}

	final RunFragment fragment;

	@Override
	public void onEvent(Object event) {
		onProgressSample((ProgressUpdate) event);
	}

	public void onProgressSample(final ProgressUpdate progress) {
		fragment.handler.post(new ProgressUpdateTask(this, progress));
	}
}
