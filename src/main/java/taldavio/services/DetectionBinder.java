/*
 * Binder returned to clients that bind to DetectionService, giving them the service instance
 * itself.
 */
package taldavio.services;

import android.os.Binder;

public class DetectionBinder extends Binder{
	
	final DetectionService service;
	
	public DetectionBinder(DetectionService service){
		this.service = service;
	}
	
	public DetectionService getService(){
		return service;
	}
	
}
