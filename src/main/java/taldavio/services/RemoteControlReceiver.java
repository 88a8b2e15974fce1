/*
 * Turns media-button broadcasts into playback actions on the activity's static instance, dropping
 * presses that come too soon after the last accepted one. Each key is gated by the player
 * service's current state, e.g. PLAY acts only from STOPPED and PREVIOUS only while PLAYING.
 */
package taldavio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.view.KeyEvent;

import taldavio.activity.MainProductionActivity;

public class RemoteControlReceiver extends BroadcastReceiver {
	  
	/**
	 * Static, so the debounce time persists across receiver instances; holds milliseconds from
	 * Time.toMillis.
	 */
	static long lastKeyTime = 0;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			return;
		}    
		// Ignore further button events within 500 ms of the last accepted one.
		Time t = new Time();
		t.setToNow();
		// With the last accepted press at 1000 ms, a press at 1500 ms is dropped (difference not
		// above 500) and one at 1501 ms is accepted and becomes the new reference.
		if (t.toMillis(true) - lastKeyTime > 500) {
			lastKeyTime = t.toMillis(true);
	    } else {
	      	return;
	    }
	    
	    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	    // The debounce time is already updated, so a press dropped here for lack of an activity
	    // still blocks the next 500 ms.
	    if (MainProductionActivity.instance == null) {
	    	return;
	    }
	    switch (event.getKeyCode()) {
	    // STOP and PAUSE both toggle, but only when not stopped; NEXT acts in PLAYING or HOLD.
	    case KeyEvent.KEYCODE_MEDIA_STOP:	    	
	    	if (MainProductionActivity.instance.playerService != null && MainProductionActivity.instance.playerService.getState() != PlayState.STOPPED){
				 MainProductionActivity.instance.togglePlayback();	    			
	    	}    		
	    	break;
	    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	    	if (MainProductionActivity.instance.playerService != null && MainProductionActivity.instance.playerService.getState() == PlayState.PLAYING){
	    		MainProductionActivity.instance.previousSong();
	    	}	    	
	    	break;
	    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	    	// Toggles without checking the service or its state.
	    	MainProductionActivity.instance.togglePlayback();
	    	break;
	    case KeyEvent.KEYCODE_MEDIA_PAUSE:	    	
	    	if (MainProductionActivity.instance.playerService != null && MainProductionActivity.instance.playerService.getState() != PlayState.STOPPED){
	    		MainProductionActivity.instance.togglePlayback();
	    	}	    	
	    	break;
	    case KeyEvent.KEYCODE_MEDIA_PLAY:
	    	if (MainProductionActivity.instance.playerService != null && MainProductionActivity.instance.playerService.getState() == PlayState.STOPPED){
	    		MainProductionActivity.instance.togglePlayback();
	    	}	    	
	    	break;
	    case KeyEvent.KEYCODE_MEDIA_NEXT:
	    	if (MainProductionActivity.instance.playerService != null && MainProductionActivity.instance.playerService.getState() != PlayState.STOPPED){
	    		MainProductionActivity.instance.skipSong();	    		
	    	}
	    	break;
	 	default:
	 		break;
	    }
	}	
}
