/*
 * Listener attached to the active cue source; casts each event to a StrideResult and hands it to
 * the service's current playback strategy.
 */
package taldavio.services;

import taldavio.dispatch.Listener;
import taldavio.detect.stride.StrideResult;

class CueForwarder implements Listener {
	final TaldaVioService service;

	CueForwarder(TaldaVioService service) {
		this.service = service;
	}
	
	public void forwardCue(StrideResult r){
		service.player.setSample(r);
	}

	@Override
	public void onEvent(Object o) {
		forwardCue((StrideResult) o);
	}
	
}
