/*
 * Plays a training plan as a stream of target stride rates, one per second. setPlan sorts the
 * plan's points and resets the clock; startWorker then starts a timer whose TickTask asks targetAt
 * for the rate at the elapsed second. targetAt finds the first point later than that time. It
 * holds the earlier point's rate when that point is stepped, and otherwise interpolates linearly
 * between the two. segmentIndex caches where the last search stopped, so later calls can skip
 * earlier points.
 */
package taldavio.h.workout;

import taldavio.detect.Detector;
import taldavio.dispatch.Dispatcher;
import taldavio.dispatch.Listener;
import taldavio.trainingplan.TrainingPlan;
import taldavio.trainingplan.TrainingPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

public class WorkoutRunner extends Detector {


	TrainingPlan plan;

	ArrayList segments;

	Timer timer;

	int elapsed=0;

	int segmentIndex;

	Dispatcher progressListeners = new RunnerListener(this);

	public WorkoutRunner()
	{

	}


	
	public void addProgressListener(Listener listener) {
		this.progressListeners.addListener(listener);
	}


	
	public void removeProgressListener(Listener listener) {
		this.progressListeners.removeListener(listener);
	}


	public void setPlan(TrainingPlan plan)
	{
		this.plan = plan;
		segments = plan.getSegments();

		Collections.sort(segments);

		elapsed=0;
		// The cached segment belongs to the old plan.
		segmentIndex=0;
	}


	@Override
	public void startWorker()
	{
		startTimer();
	}





	public void stop()
	{
		if(timer!=null)
		{
			timer.purge();
			timer.cancel();
		}
	}



	public void startTimer()
	{
		timer = new Timer();
		timer.scheduleAtFixedRate(new TickTask(this), 0, 1000L);
	}



	public void setElapsed(int time)
	{
		elapsed = time;
	}





	float targetAt(float seconds) throws PlanEndException {



		TrainingPoint section = null, prev = null;

		// in case time moved backwards, start from 0

		int startIndex;

		// The cache is used only when the requested time is at or past the cached point. Otherwise
		// the search restarts at 0, which covers a clock moved backwards by setElapsed.
		if(segmentIndex>0 && seconds>=((TrainingPoint)segments.get(segmentIndex)).getTime())
			startIndex = segmentIndex;
		else
			startIndex = 0;



		float result;

		for(int i=startIndex;i<segments.size();i++)
		{
			TrainingPoint tp = (TrainingPoint) segments.get(i);


			if(tp.getTime()>seconds)
			{
				section = tp;

				// Caches the last point not later than seconds; this becomes -1 when the first
				// point is already later, and the check above then ignores it.
				segmentIndex = i-1;
				break;
			}
			else
			{

				prev = tp;
			}
		}

		if(section==null)
		{
			throw new PlanEndException();
		}




		// prev is null if the first point is already later than the requested time; until then
		// the first point's rate holds.
		if(prev==null)
		{
			result = section.getBpm();
		}
		else if(prev.isStepped())
		{
			result = prev.getBpm();
		}
		else
		{
			float prevTime = prev.getTime();
			float prevBpm = prev.getBpm();

			float nextTime = section.getTime();
			float nextBpm = section.getBpm();


			// At 90 s, between points at 60 s (160) and 120 s (180), progress is 0.5 and the
			// result is 170.
			float progress = (seconds-prevTime)/(nextTime-prevTime);

			result = prevBpm+(progress*(nextBpm-prevBpm));
		}


		return result;
	}



	public TrainingPlan getPlan() {
		return plan;
	}




}
