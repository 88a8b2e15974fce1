/*
 * Adds a draggable vertical progress line to the mini training graph. progress is held in plan
 * time, clamped to the range 0 to the plan's duration, and mapped to x across the view width.
 * Touching down within hitRadius of the line starts a drag, moves update progress, and lifting the
 * finger ends the drag and dispatches the progress value to listeners. setTraining resets progress
 * to zero, and with no plan loaded only a text notice is drawn.
 */
package taldavio.trainingplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import taldavio.dispatch.Dispatcher;
import taldavio.dispatch.Listener;

/*
 * Training progress view shows a miniature version of the training
 * plan graph, but contains a draggable line that shows the current progress.
 */
public class TrainingProgressView extends MiniTrainingGraphView {
	float progress;
	/**
	 * Touch tolerance of 12dp on either side of the line.
	 */
	float hitRadius = dpToPx(12);
	boolean dragging = false;
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Listeners receive progress as a boxed Float.
	 */
	Dispatcher progressNotifier = new ProgressViewWrapper(this);

	public TrainingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		progressPaint.setStrokeWidth(dpToPx(4));
		progressPaint.setTextAlign(Paint.Align.CENTER);
		// Half-transparent white, also used for the "No training loaded" text.
		progressPaint.setARGB(128, 255,255,255);
		
		progress = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (training != null) {
			super.onDraw(canvas);
			
			// For example, a progress of 300 with a duration of 1200 gives 0.25, which is x = 100
			// on a 400-wide view.
			float progressPct = progress/training.getDuration();			
			float progressX = progressPct * getWidth();
			
			// The line stops at 70% of the height, where the shaded label band begins.
			canvas.drawLine(progressX, 0, progressX, getHeight() * .7f, progressPaint);
		}
		else {
			canvas.drawText("No training loaded", getWidth()/2, getHeight()/2, progressPaint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (training != null) {
			
			// Claim the event
	    	getParent().requestDisallowInterceptTouchEvent(true);
			
			// Decide on interaction based on position
	    	if (event.getAction() == MotionEvent.ACTION_DOWN && 
	    		Math.abs(event.getX() - timeToX(progress)) <= hitRadius) {
	    		
	    		// A drag starts only on a touch-down near the line, so moves that begin elsewhere
	    		// are ignored.
	    		dragging = true;
	    	}
	    	else if (event.getAction() == MotionEvent.ACTION_UP) {
	    		// The drag ends and progress is dispatched on every touch-up, whether or not a
	    		// drag was in progress.
	    		dragging = false;
	    		progressNotifier.dispatch(progress);
	    	}
	    	else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
	    		setProgress(xToTime(event.getX()));
	    	}
	    	else {
	    		// Returns false for other actions and for a touch-down away from the line,
	    		// although parent interception has already been disallowed.
	    		return false;
	    	}
	    	
	    	return true;
		}
		
		return false;
	}
	
	/*
	 * Accessors
	 */

	public void setProgress(float time) {
		// The value is clamped and the view redrawn. This requires a training to be set, because
		// clampProgress reads its duration.
		progress = clampProgress(time);
		invalidate();
	}
	
	private float clampProgress(float d) {
		// With a duration of 1200, an input of 1500 becomes 1200 and an input of -20 becomes 0.
		if (d > training.getDuration()) {
			d = training.getDuration();
		}
		else if (d < 0) {
			d = 0;
		}
		
		return d;
	}
	
	@Override
	public void setTraining(TrainingPlan training) {
		super.setTraining(training);
		progress = 0.0f;
	}

	/**
	 * Uses the same mapping as the parent's private timeToX, declared here so this class can call
	 * it.
	 */
	protected float timeToX(float time) {
		return time / training.getDuration() * getWidth();
	}
	
	/**
	 * Inverse of timeToX: with a width of 400 and a duration of 1200, x = 100 gives a time of 300.
	 */
	protected float xToTime(float x) {
		return x/getWidth() * training.getDuration();
	}
	
	public void addProgressListener(Listener l) {
		progressNotifier.addListener(l);
	}
}
