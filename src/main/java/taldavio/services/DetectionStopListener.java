/*
 * Background listener on the task executor; any event it receives ends the detection run, and the
 * payload is ignored.
 */
package taldavio.services;

import taldavio.dispatch.Listener;

class DetectionStopListener implements Listener {	
	
	final DetectionService service;
		
	DetectionStopListener(DetectionService service){
		this.service = service;
	}
	
	public void onStop(Void o){
		service.finishDetection();
	}

	@Override
	public void onEvent(Object o) {
		onStop((Void) o);
	}
	
	

	
}
