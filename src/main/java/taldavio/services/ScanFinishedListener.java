/*
 * Library listener for ScanService: incomplete progress events are ignored, and a complete one
 * clears the scanning flag before stopping the service.
 */
package taldavio.services;

import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;

class ScanFinishedListener implements Listener{
	
	final ScanService service;

	ScanFinishedListener(ScanService service){
		this.service = service;
	}
	
	public void onScanResult(ProgressEvent e) {		
		if (e.isComplete()){
			service.scanning.set(false);
			service.stopSelf();
		}
		
	}

	@Override
	public void onEvent(Object o) {		
		onScanResult( (ProgressEvent) o);
	}
	
}
