/*
 * Runs once per second on the runner's timer. It sends the plan's target stride rate for the
 * current second to the runner's listeners, then a ProgressUpdate, and advances elapsed by one.
 * When the plan has no later point, it sends a final update, resets elapsed to zero and stops the
 * timer.
 */
package taldavio.h.workout;

import taldavio.detect.stride.StrideResult;

import java.util.TimerTask;

class TickTask extends TimerTask {
	final WorkoutRunner runner;
	
	 TickTask(WorkoutRunner runner) {
		super();
		this.runner = runner;
	}
	
	public void run() {
		try {
			// determine stride target for the time elapsed
			StrideResult target = new StrideResult(0);
			target.interpolatedStrideRate = runner.targetAt(runner.elapsed);
			target.certainty = 1.0f;
			target.valid = true;
			
			// dispatch the target to listeners
			runner.dispatch(target);
			
			runner.progressListeners.dispatch(new ProgressUpdate(runner, runner.elapsed, runner.plan.getDuration()));
			
			// increment elapsed time
			runner.elapsed++;
		} catch(PlanEndException e) {
			runner.progressListeners.dispatch(new ProgressUpdate(runner, runner.elapsed, runner.plan.getDuration()));
			
			runner.elapsed = 0;
			runner.stop();
		}
	}
}
