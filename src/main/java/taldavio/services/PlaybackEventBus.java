/*
 * Dispatcher carrying StateChange events from TaldaVioService; it only adds a back reference.
 */
package taldavio.services;

import taldavio.dispatch.Dispatcher;

class PlaybackEventBus extends Dispatcher{
		
	final TaldaVioService service;
			
	PlaybackEventBus(TaldaVioService service){
			super();
			this.service = service;
	}
	
}
