/*
 * Draws a compact, read-only picture of a training plan: its points joined by lines colored by
 * zone, over a shaded bottom band that shows the plan name and duration. onDraw walks the plan's
 * segments in order and hands each straight run to drawSegment, which splits the run where it
 * crosses zone boundaries and draws each piece in that zone's color. The paints are static and
 * shared by every instance, and linePaint's color is changed per zone and restored after each
 * segment. setTraining must be called before the view draws, because onDraw reads the plan without
 * checking for null. When the plan is not in range and Pro is not purchased, a dimming overlay
 * with a notice is drawn on top.
 */
package taldavio.trainingplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import taldavio.app.TaldaVio;
import taldavio.zones.Zone;
import taldavio.util.Displays;
import taldavio.util.TimeFormat;

public class MiniTrainingGraphView extends View {
	/**
	 * Plan being drawn. It is null until setTraining is called.
	 */
	TrainingPlan training;
	
	/**
	 * Static paints are created once, in the static initializer, and shared by every instance of
	 * this view and its subclasses.
	 */
	static Paint linePaint; 
	static Paint shadePaint; 
	static Paint labelPaint;
	
	static Paint overlayPaint;
	static Paint overlayTextPaint;
	
	
	/**
	 * Sizes are converted from dp to px at class-load time using the app context's display
	 * density.
	 */
	static void initPaints() {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setARGB(255, 200, 200, 200);
		linePaint.setStrokeWidth(dpToPx(3));
		
		shadePaint = new Paint();
		// Half-transparent grey for the label band that covers the bottom 30% of the view.
		shadePaint.setARGB(128, 128,128,128);
		
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTextSize(dpToPx(16));
		
		
		overlayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayTextPaint.setColor(Color.WHITE);
		overlayTextPaint.setTextAlign(Paint.Align.CENTER);
		overlayTextPaint.setTextSize(dpToPx(16));
		
		overlayPaint = new Paint();
		// Half-transparent black that dims the whole view when the overlay is shown.
		overlayPaint.setARGB(128, 0, 0, 0);
	}
	static {
		initPaints();
	}
	
	

	public MiniTrainingGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		TrainingPoint lastPt = null;
		
		// Each point is joined to the one before it, so the first point only sets lastPt, and a
		// plan with fewer than two points draws no line.
		for(TrainingPoint pt : (java.util.ArrayList<TrainingPoint>) training.getSegments()) {
			
			
			if (lastPt != null) {
				// A stepped point holds its y until the next x, then jumps vertically. For
				// example, a stepped point at (60, 150) followed by a point at (120, 170) draws
				// (60,150)-(120,150) and then (120,150)-(120,170).
				if(lastPt.isStepped()) {
					drawSegment(canvas, lastPt.getX(), lastPt.getY(), pt.getX(), lastPt.getY());
					drawSegment(canvas, pt.getX(), lastPt.getY(), pt.getX(), pt.getY());
				}
				else {
					drawSegment(canvas, lastPt.getX(), lastPt.getY(), pt.getX(), pt.getY());
				}
			}
			
			lastPt = pt;
		}
		
		// Draw shading
		canvas.drawRect(0,getHeight()*0.7f, getWidth(), getHeight(), shadePaint);
		
		// Draw labels
		canvas.drawText(training.getName(), dpToPx(5), getHeight()*0.92f, labelPaint);
		// The duration text starts three text sizes in from the right edge, which is 48dp at the
		// 16dp size.
		canvas.drawText(TimeFormat.formatShort(training.getDuration()), getWidth() - labelPaint.getTextSize()*3, getHeight()*0.92f, labelPaint);
		
		// Show overlay if not available
		if (!training.isIdInRange() && !TaldaVio.isProPurchased()) {
			// Dims the whole view, including the graph and labels already drawn.
			canvas.drawRect(0,0, getWidth(), getHeight(), overlayPaint);
			canvas.drawText("Available in TaldaVio Pro", getWidth()/2, getHeight()/2, overlayTextPaint);
		}
	}
	
	/**
	 * Takes its coordinates in plan units (time and value) and converts them to pixels only at
	 * drawLine. The run is cut at each zone's minSpeed and maxSpeed so that each piece gets that
	 * zone's fgColor.
	 */
	protected void drawSegment(Canvas canvas, float ax, float ay, float bx, float by) {
		int oldColor = linePaint.getColor();
		float t;
		
		
		
		// Swaps the endpoints so that ay <= by. The cases below can then treat ay as the lower end
		// and by as the upper end.
		if (ay > by) {
			t = ax;
			ax = bx;
			bx = t;
			
			t = ay;
			ay = by;
			by = t;
		}
		
		// Figure out whether the slope is vertical
		boolean vertical = (bx - ax == 0);
		// The placeholder slope and intercept are never read for vertical runs, because the
		// vertical branches below use ax directly.
		float slope = 1;
		float yIntercept = 0;
		
		if (!vertical) {
			// The line is y = slope*x + yIntercept, so the x for a given y is (y -
			// yIntercept)/slope. For the run (0,100)-(60,160), the slope is 1 and the intercept is
			// 100, so a zone max of 130 gives x = 30.
			slope = (by - ay) / (bx - ax);
			yIntercept = ay - ax * slope;
		}

		// Draw the part of the segment inside each zone in that zone's color
		for(Zone zone : training.getSport().zones) {
			// Only zones that overlap the run's value range are drawn. The four cases decide which
			// ends of the piece are the run's own ends and which are zone boundaries.
			if (zone.overlaps(ay, by)) {
				linePaint.setColor(zone.fgColor);
				
				// Both ends fall inside this zone, so the whole run is drawn in its color.
				if (zone.contains(ay) && zone.contains(by)){
					canvas.drawLine(timeToX(ax), bpmToY(ay), timeToX(bx), bpmToY(by), linePaint);
				}
				else if (zone.contains(ay)) {
					// The lower end is inside the zone and the upper end lies above it, so the
					// piece is cut at zone.maxSpeed.
					float startX, zoneMaxX;
					
					if (vertical) {
						startX = ax;
						zoneMaxX = ax;
					}
					else {
						startX = (ay-yIntercept)/slope;
						zoneMaxX = (zone.maxSpeed-yIntercept)/slope;
					}
					
					canvas.drawLine(timeToX(startX), bpmToY(ay), timeToX(zoneMaxX), bpmToY(zone.maxSpeed), linePaint);
				}
				else if (zone.contains(by)) {
					// The upper end is inside the zone and the lower end lies below it, so the
					// piece starts at zone.minSpeed.
					float zoneMinX, endX;
					
					if (vertical) {
						zoneMinX = ax;
						endX = ax;
					}
					else {
						zoneMinX = (zone.minSpeed-yIntercept)/slope;
						endX = (by-yIntercept)/slope;
					}
					
					canvas.drawLine(timeToX(zoneMinX), bpmToY(zone.minSpeed), timeToX(endX), bpmToY(by), linePaint);
				}
				else {
					// The run passes through the whole zone, so both ends are cut to the zone's
					// boundaries.
					float zoneMinX, zoneMaxX;
					
					if (vertical) {
						zoneMinX = ax;
						zoneMaxX = ax;
					}
					else {
						zoneMinX = (zone.minSpeed-yIntercept)/slope;
						zoneMaxX = (zone.maxSpeed-yIntercept)/slope;
					}
					
					canvas.drawLine(timeToX(zoneMinX), bpmToY(zone.minSpeed), timeToX(zoneMaxX), bpmToY(zone.maxSpeed), linePaint);
				}
			}
		}
		
		// Restores the shared paint so that no zone color is left on it for other draws.
		linePaint.setColor(oldColor);
	}	
	

	
	@Override
	protected void onMeasure(int oldWidthSpec, int oldHeightSpec) {
		// Width is taken from the spec for EXACTLY and for AT_MOST, using the full maximum in the
		// AT_MOST case. For UNSPECIFIED, the width falls back to 200 px.
		int measureSpecMode = View.MeasureSpec.getMode(oldWidthSpec);
		int newWidth;
		
		if (measureSpecMode != View.MeasureSpec.UNSPECIFIED) {
			newWidth = View.MeasureSpec.getSize(oldWidthSpec);
		}
		else {
			newWidth = 200;
		}
		
		// Height defaults to 80dp and is replaced by the spec size unless the spec is UNSPECIFIED.
		int newHeight = (int) dpToPx(80);
		
		measureSpecMode = View.MeasureSpec.getMode(oldHeightSpec);
		if (measureSpecMode != View.MeasureSpec.UNSPECIFIED) {
			newHeight = View.MeasureSpec.getSize(oldHeightSpec);
		}
		
		this.setMeasuredDimension(newWidth, newHeight);
	}	

	/**
	 * The plan's full duration spans the view width. For example, with a duration of 1800 and a
	 * width of 600, a time of 900 maps to x = 300.
	 */
	private float timeToX(float time) {
		return time / training.getDuration() * getWidth();
	}

	private float bpmToY(float bpm) {
		// Puts higher values nearer the top. A value of 0 maps to the bottom and
		// TaldaVio.getMaxStrideRate() maps to the top.
		return this.getHeight() - bpm / TaldaVio.getMaxStrideRate() * this.getHeight();
	}
	
	/**
	 * Uses the application context rather than a view, so it also works in the static initializer
	 * before any view exists. At a density of 2, 16dp becomes 32 px.
	 */
	protected static float dpToPx(float dp) {
		return dp * Displays.getMetrics(TaldaVio.getAppContext()).density;
	}	
	

	/*
	 * Accessors
	 */
	public void setTraining(TrainingPlan training) {
		// Does not call invalidate, so the view redraws only when something else triggers it.
		this.training = training;
	}

}
