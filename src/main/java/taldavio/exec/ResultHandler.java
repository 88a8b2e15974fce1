/*
 * Listener given to analysis tasks before they run. It casts each event to a ProgressEvent and
 * passes it to the executor's main listener dispatcher.
 */
package taldavio.exec;

import taldavio.dispatch.Listener;
import taldavio.library.ProgressEvent;

class ResultHandler implements Listener 
{
	
	final TaskExecutor owner;
	
	
	ResultHandler(TaskExecutor executor)
	{
		this.owner = executor;
	}
	
	public void onEvent( Object data )
	{
		handleResult( (ProgressEvent) data );
	}

	public void handleResult( ProgressEvent event )
	{
		
		owner.mainListener.dispatch(event);
		
	}
	
}
