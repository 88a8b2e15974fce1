/*
 * Snapshot of elapsed seconds and plan duration, sent to progress listeners on each tick.
 */
package taldavio.h.workout;

public class ProgressUpdate {

	final WorkoutRunner owner;
	
	public float elapsed;
	public float plan;
	
	public ProgressUpdate(WorkoutRunner runner, float elapsed, float plan)
	{
		this.owner = runner;
		this.elapsed = elapsed;
		this.plan = plan;
	}
}
