/*
 * Dispatcher carrying the training plans set on TaldaVioService to listeners.
 */
package taldavio.services;

import taldavio.dispatch.Dispatcher;

class PlaylistEventBus extends Dispatcher{
	
	final TaldaVioService service;
		
	PlaylistEventBus(TaldaVioService service){
		super();
		this.service = service;
	}
	
}
