/*
 * Dispatcher that passes the result handler's progress events on to the executor's main listeners.
 */
package taldavio.exec;

import taldavio.dispatch.Dispatcher;

class MainListener extends Dispatcher
{
	final TaskExecutor owner;
	
	 MainListener(TaskExecutor executor) 
	{
		super();
		this.owner = executor;
	}
}
