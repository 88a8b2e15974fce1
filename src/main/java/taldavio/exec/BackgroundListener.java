/*
 * Dispatcher through which the executor's finish step sends a null completion event.
 */
package taldavio.exec;

import taldavio.dispatch.Dispatcher;

class BackgroundListener extends Dispatcher
{
	final TaskExecutor owner;

	 BackgroundListener( TaskExecutor executor )
	{
		this.owner = executor;
	}
}
