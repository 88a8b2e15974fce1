/*
 * Event pairing the mode and state before and after an accepted transition, sent on the playback
 * bus.
 */
package taldavio.services;

public class StateChange {
	
	final TaldaVioService service;
	public ServiceState before;
	public ServiceState after;
		
	 public StateChange(TaldaVioService service, ServiceState before, ServiceState after){
		this.service = service;
		this.before = before;
		this.after = after;		
	}
	

}
