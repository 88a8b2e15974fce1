/*
 * Binder returned to clients of TaldaVioService, giving them the service instance.
 */
package taldavio.services;

import android.os.Binder;

public class PlayerBinder extends Binder{

	
	final TaldaVioService service;
	
	public PlayerBinder(TaldaVioService service){
		this.service = service;
	}
	
	public TaldaVioService getService(){
		return service;
	}
	
}
