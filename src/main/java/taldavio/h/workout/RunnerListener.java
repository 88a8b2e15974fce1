/*
 * Dispatcher that carries a workout runner's ProgressUpdates to its progress listeners.
 */
package taldavio.h.workout;

import taldavio.dispatch.Dispatcher;

class RunnerListener extends Dispatcher {
	final WorkoutRunner runner;
	
	 RunnerListener(WorkoutRunner runner) {
		super();
		this.runner = runner;
	}
}
