/*
 * Casts each event to StrideResult, null included, and posts a PostStrideUpdate on RunFragment's
 * handler, which then updates the stride widgets on that handler's thread.
 */
package taldavio.activity.fragment;

import taldavio.detect.stride.StrideResult;
import taldavio.dispatch.Listener;

class RunStrideListener implements Listener {

	RunStrideListener(RunFragment fragment) {
		this.fragment = fragment;
	}

	final RunFragment fragment;

	@Override
	public void onEvent(Object event) {
		onStrideSample((StrideResult) event);
	}

	public void onStrideSample(final StrideResult sample) {
		fragment.handler.post(new PostStrideUpdate(this, sample));
	}
}
