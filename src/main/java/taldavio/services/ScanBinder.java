/*
 * Binder returned to clients of ScanService, giving them the service instance.
 */
package taldavio.services;

import android.os.Binder;

public class ScanBinder extends Binder{
	
	final ScanService service;
	
	public ScanBinder(ScanService service){
		this.service = service;
	}
	
	public ScanService getService(){
		return service;
	}
	
}
