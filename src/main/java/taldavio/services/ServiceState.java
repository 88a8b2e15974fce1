package taldavio.services;

/*
 * Snapshot of the service mode and play state.
 * 
 * We will not implement equals and hashCode.
 * 
 */

public class ServiceState {

		/**
		 * Values are captured when the snapshot is made, so later state changes do not alter this
		 * record.
		 */
		final TaldaVioService service;
		public ServiceMode mode;
		public PlayState state;
		
		public ServiceState(TaldaVioService service, ServiceMode mode,PlayState state){
			this.service = service;
			this.mode = mode;
			this.state = state;
		}
	
}
