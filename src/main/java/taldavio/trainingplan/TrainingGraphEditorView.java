/*
 * Editable graph of a training plan's points, built on DraggableLineGraph. Time runs along x from
 * 0, values run along y between the app's minimum and maximum stride rate, and zone bands are
 * painted behind the points. setTrainingPlan copies the plan's segments into the graph's points
 * list, edits happen on that list, and getPlan writes the list back into the plan's own segment
 * list before returning it. Point edits are forwarded to point listeners, and viewport changes are
 * forwarded to zone listeners with a null payload. The overridden hooks supply snapping, grid
 * steps, label formats and zoom limits.
 */
package taldavio.trainingplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import taldavio.app.TaldaVio;
import taldavio.zones.Zone;
import taldavio.util.TimeFormat;
import taldavio.dispatch.Dispatcher;
import taldavio.dispatch.Listener;
import taldavio.view.DraggableLineGraph;
import taldavio.view.GraphPoint;

import java.util.ArrayList;

public class TrainingGraphEditorView extends DraggableLineGraph {
	
	/**
	 * The point dispatcher sends out the changed point, and the zone dispatcher fires on every
	 * viewport change.
	 */
	private Dispatcher pointNotifier = new PointNotifier(this), zoneNotifier = new ZoneNotifier(this);
	
	private TrainingPlan plan;
	/**
	 * These arrays are returned as they are by the grid-step hooks, so the same arrays are shared
	 * with the base class rather than copied.
	 */
	private float[] timeSteps = new float[] { 60,120,300,600,900 };
	private float[] valueSteps = new float[] { 1,2,5,10,25 };	
	
	private Paint zoneFillPaint, zoneTextPaint;
	
	public TrainingGraphEditorView(Context context, AttributeSet attrs) {
		// The x range starts at 0 to 3600 and is widened to fit the plan in setTrainingPlan.
		super(context, attrs, 0f, 3600f, TaldaVio.getMinStrideRate(), TaldaVio.getMaxStrideRate());
		zoneFillPaint = new Paint();
		zoneTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		zoneTextPaint.setTextAlign(Paint.Align.LEFT);
		zoneTextPaint.setTextSize(dpToPx(12));
	}
	
	/*
	 * Accessors
	 */
	public void setTrainingPlan(TrainingPlan plan) {
		this.plan = plan;
		// The x range is at least 1800 even for shorter plans: a 600-long plan gives 1800, and a
		// 2700-long plan gives 2700. The visible range is then reset to the full range.
		this.maxX = Math.max(plan.getDuration(), 1800);
		this.minVisibleX = minX;
		this.maxVisibleX = maxX;

		// The points are replaced, not merged, and the graph now holds the same point objects as
		// the plan's list.
		points.clear();
		points.addAll(this.plan.getSegments());
		
		invalidate();
	}

	public TrainingPlan getPlan() {
		// Copies the edited points back first, so the returned plan reflects the current graph.
		syncPlanPoints();
		return plan;
	}
	
	private void syncPlanPoints() {
		ArrayList<TrainingPoint> pts = plan.getSegments();
		// The plan's list is emptied and refilled from the graph. The cast relies on every point
		// coming from the plan or from createPoint, both of which give TrainingPoint instances.
		pts.clear();
		
		for(GraphPoint pt : points) {
			pts.add((TrainingPoint) pt);
		}
	}
	

	
	@Override
	protected float getXSnapInterval() {
		// Dragged times snap to multiples of 10, and values snap to whole units.
		return 10;
	}

	@Override
	protected float getYSnapInterval() {
		return 1;
	}

	@Override
	protected String formatXValue(float x) {
		return TimeFormat.formatLong((int) x);
	}

	@Override
	protected String formatYValue(float y) {
		return (int) y + " BPM";
	}

	@Override
	protected GraphPoint createPoint(float x, float y, boolean stepped, boolean isDownSlope) {
		// The TrainingPoint constructor clamps time to be at least 0 and clamps the value into the
		// stride-rate range.
		return new TrainingPoint(x,y,stepped, isDownSlope);
	}

	@Override
	protected float[] getXGridSteps() {
		return timeSteps;
	}

	@Override
	protected float[] getYGridSteps() {
		return valueSteps;
	}

	@Override
	protected String formatXAxisLabel(float x) {
		return TimeFormat.formatShort((int) x);
	}

	@Override
	protected String formatYAxisLabel(float y) {
		return String.valueOf((int) y);
	}

	/*
	 * Listeners
	 */
	
	@Override
	protected void onPointChanged(GraphPoint point) {
		// Listeners receive the GraphPoint that changed.
		pointNotifier.dispatch(point);
	}
	
	public void addPointListener(Listener listener) {
		pointNotifier.addListener(listener);
	}
	
	public void removePointListener(Listener listener) {
		pointNotifier.removeListener(listener);
	}
	
	
	public void addZoneListener(Listener listener) {
		zoneNotifier.addListener(listener);
	}
	
	public void removeZoneListener(Listener listener) {
		zoneNotifier.removeListener(listener);
	}
	


	
	/*
	 * Drawing
	 */
	
	@Override
	protected void drawBackground(Canvas canvas) {
		// With no plan set, no zone bands are drawn.
		if (plan != null) {
			for(Zone zone : plan.getSport().zones) {
				zoneFillPaint.setColor(zone.bgColor);
				zoneTextPaint.setColor(zone.textColor);
				
				// Only zones that overlap the visible value range are painted. The band's bottom
				// is clipped so it does not go below the bottom margin, and the zone name sits one
				// text size below the band's top.
				if (zone.overlaps(minVisibleY, maxVisibleY)){
					canvas.drawRect(leftMargin, this.valueToY(zone.maxSpeed), this.getWidth(),
							Math.min(this.valueToY(zone.minSpeed), this.getHeight() - bottomMargin), 
							zoneFillPaint);
					
					canvas.drawText(zone.name, leftMargin+dpToPx(10), valueToY(zone.maxSpeed)+zoneTextPaint.getTextSize(), zoneTextPaint);
				}
			}
		}		
	}

	
	/*
	 * Tuning parameters
	 */

	@Override
	protected float getMinZoom() {
		// Zoom is limited to the range 0.5 to 8.
		return 0.5f;
	}

	@Override
	protected float getMaxZoom() {
		return 8;
	}

	@Override
	protected void onViewportChanged() {
		// The payload is null, so zone listeners must read the viewport state they need from the
		// editor.
		zoneNotifier.dispatch(null);
	}




}
