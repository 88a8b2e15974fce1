/*
 * Queue listener that moves play from HOLD back to PLAYING, keeping the current mode, when a
 * SONGENDED event arrives; other event types and other states are ignored.
 */
package taldavio.services;

import taldavio.dispatch.Listener;
import taldavio.player.PlaybackEvent;
import taldavio.player.PlaybackEventType;

class SongEndListener implements Listener {
	final TaldaVioService service;

	SongEndListener(TaldaVioService service) {
		this.service = service;
	}
	
	public void onSongEnded(PlaybackEvent p){
		if (service.state == PlayState.HOLD && p.getType() == PlaybackEventType.SONGENDED){
			service.changeState(service.mode, PlayState.PLAYING);
		}
	}

	@Override
	public void onEvent(Object o) {
		onSongEnded((PlaybackEvent) o);
	}
	
}
