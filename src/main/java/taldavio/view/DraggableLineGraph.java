/*
 * Holds a list of points kept sorted by x and draws them, with a grid and labels, inside a visible
 * window of data coordinates. The window is mapped onto the view right of leftMargin and above
 * bottomMargin. Subclasses supply snap intervals, grid steps, formatting, zoom limits and point
 * creation, and are told through onPointChanged and onViewportChanged when a point or the window
 * changes. A gesture runs through onTouchEvent in order. Down picks the point under the finger.
 * Move drags that point, pans, or pinch-zooms. Up commits the drag, reports a tap on a point, or
 * adds a point where the empty spot was tapped.
 */
package taldavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import taldavio.dispatch.Listener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A line graph through points that a finger can drag (snapped), add by tapping an empty spot, and
 * pan and zoom along x. A tap on a point goes to the point tap listener.
 */
public abstract class DraggableLineGraph extends View {

	protected ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();
	/**
	 * Full data range; dragged and added points are snapped and clamped into it, and pan keeps the
	 * visible x window inside it.
	 */
	protected float minX, maxX, minY, maxY;
	protected float minVisibleX, maxVisibleX, minVisibleY, maxVisibleY;
	protected float leftMargin, bottomMargin;

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint gridPaint = new Paint();
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Listener pointTapListener;
	/**
	 * The point picked at touch down, or null when there was none or a second finger arrived.
	 */
	private GraphPoint dragged;
	/**
	 * Set once a single finger travels 8 dp or a second finger touches; it decides whether up
	 * counts as a tap.
	 */
	private boolean moved;
	private float downX, downY, lastX, lastSpan;

	public DraggableLineGraph(Context context, AttributeSet attrs, float minX, float maxX, float minY, float maxY) {
		super(context, attrs);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		minVisibleX = minX;
		maxVisibleX = maxX;
		minVisibleY = minY;
		maxVisibleY = maxY;
		leftMargin = dpToPx(40);
		bottomMargin = dpToPx(24);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(dpToPx(3));
		gridPaint.setColor(Color.DKGRAY);
		labelPaint.setColor(Color.LTGRAY);
		labelPaint.setTextSize(dpToPx(11));
	}

	protected abstract float getXSnapInterval();

	protected abstract float getYSnapInterval();

	protected abstract String formatXValue(float x);

	protected abstract String formatYValue(float y);

	protected abstract GraphPoint createPoint(float x, float y, boolean stepped, boolean isDownSlope);

	protected abstract float[] getXGridSteps();

	protected abstract float[] getYGridSteps();

	protected abstract String formatXAxisLabel(float x);

	protected abstract String formatYAxisLabel(float y);

	protected abstract void drawBackground(Canvas canvas);

	protected abstract float getMinZoom();

	protected abstract float getMaxZoom();

	protected abstract void onPointChanged(GraphPoint point);

	protected abstract void onViewportChanged();

	protected float dpToPx(float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	protected float valueToX(float x) {
		// For example, with leftMargin 80 px, width 1080 px and visible x 0..100, x = 50 maps to
		// 80 + 0.5 * 1000 = 580.
		return leftMargin + (x - minVisibleX) / (maxVisibleX - minVisibleX) * (getWidth() - leftMargin);
	}

	protected float valueToY(float y) {
		// Y is flipped: minVisibleY lands on the bottom edge (height - bottomMargin) and
		// maxVisibleY on pixel 0.
		float bottom = getHeight() - bottomMargin;
		return bottom - (y - minVisibleY) / (maxVisibleY - minVisibleY) * bottom;
	}

	/**
	 * Inverse of valueToX, used to turn touch positions into data values.
	 */
	protected float xToValue(float px) {
		return minVisibleX + (px - leftMargin) / (getWidth() - leftMargin) * (maxVisibleX - minVisibleX);
	}

	protected float yToValue(float py) {
		float bottom = getHeight() - bottomMargin;
		return minVisibleY + (bottom - py) / bottom * (maxVisibleY - minVisibleY);
	}

	public float getyMin() {
		return minVisibleY;
	}

	public void setyMin(float yMin) {
		minVisibleY = yMin;
		invalidate();
	}

	public float getyMax() {
		return maxVisibleY;
	}

	public void setyMax(float yMax) {
		maxVisibleY = yMax;
		invalidate();
	}

	/**
	 * Where the visible part stands along x: 0 at the start, 1 at the end.
	 */
	public float getProgressFraction() {
		// Room is how far the window can slide. With data 0..600 and a window 100 wide, room is
		// 500, and minVisibleX 250 gives 0.5; a window as wide as the data gives 0.
		float room = (maxX - minX) - (maxVisibleX - minVisibleX);
		return room <= 0 ? 0 : Math.max(0, Math.min(1, (minVisibleX - minX) / room));
	}

	public void removePoint(GraphPoint point) {
		points.remove(point);
		onPointChanged(point);
		invalidate();
	}

	public void setPointTapListener(Listener listener) {
		pointTapListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		float bottom = getHeight() - bottomMargin;
		float xStep = chooseStep(getXGridSteps(), maxVisibleX - minVisibleX, getWidth() - leftMargin);
		// The first grid line is the smallest multiple of xStep not below minVisibleX; for
		// example, minVisibleX 13 with step 5 starts at 15.
		for (float x = (float) Math.ceil(minVisibleX / xStep) * xStep; x <= maxVisibleX; x += xStep) {
			canvas.drawLine(valueToX(x), 0, valueToX(x), bottom, gridPaint);
			canvas.drawText(formatXAxisLabel(x), valueToX(x), getHeight() - bottomMargin / 3, labelPaint);
		}
		float yStep = chooseStep(getYGridSteps(), maxVisibleY - minVisibleY, bottom);
		for (float y = (float) Math.ceil(minVisibleY / yStep) * yStep; y <= maxVisibleY; y += yStep) {
			canvas.drawLine(leftMargin, valueToY(y), getWidth(), valueToY(y), gridPaint);
			canvas.drawText(formatYAxisLabel(y), 0, valueToY(y), labelPaint);
		}
		GraphPoint last = null;
		for (GraphPoint point : points) {
			if (last != null) {
				// After a stepped point the line stays level at its y up to the next x, then drops
				// vertically; otherwise it runs diagonally and the vertical segment has zero
				// length.
				float endY = last.isStepped() ? last.y : point.y;
				canvas.drawLine(valueToX(last.x), valueToY(last.y), valueToX(point.x), valueToY(endY), linePaint);
				canvas.drawLine(valueToX(point.x), valueToY(endY), valueToX(point.x), valueToY(point.y), linePaint);
			}
			canvas.drawCircle(valueToX(point.x), valueToY(point.y), dpToPx(6), linePaint);
			last = point;
		}
		if (dragged != null && moved) {
			canvas.drawText(formatXValue(dragged.x) + "  " + formatYValue(dragged.y), leftMargin + dpToPx(4), dpToPx(14), labelPaint);
		}
	}

	/** The smallest step that leaves at least 48 dp between grid lines. */
	private float chooseStep(float[] steps, float range, float pixels) {
		// Returns the first step, in array order, whose spacing step / range * pixels reaches 48
		// dp. With range 100, 1000 px and 48 dp = 96 px, step 5 gives 50 px and step 10 gives 100
		// px, so 10 is chosen. If no step is wide enough, the last one is used.
		for (float step : steps) {
			if (step / range * pixels >= dpToPx(48)) {
				return step;
			}
		}
		return steps[steps.length - 1];
	}

	private GraphPoint findPoint(float px, float py) {
		for (GraphPoint point : points) {
			// Hit radius is 16 dp; when points overlap, the first in list order wins.
			if (Math.hypot(valueToX(point.x) - px, valueToY(point.y) - py) <= dpToPx(16)) {
				return point;
			}
		}
		return null;
	}

	private static float snap(float value, float interval, float min, float max) {
		// For example, 7.3 with interval 0.5 gives round(14.6) * 0.5 = 7.5, which is then clamped
		// to min..max.
		return Math.max(min, Math.min(max, Math.round(value / interval) * interval));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops ancestors from intercepting the rest of the gesture, so horizontal drags stay
			// with this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = x;
			downY = event.getY();
			lastX = x;
			moved = false;
			dragged = findPoint(x, downY);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger starts a pinch. Clearing dragged and setting moved ensure the final
			// up neither commits, reports a tap, nor adds a point.
			lastSpan = Math.abs(event.getX(0) - event.getX(1));
			dragged = null;
			moved = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float span = Math.abs(event.getX(0) - event.getX(1));
				if (lastSpan > 0 && span > 0) {
					// The zoom factor is the ratio of finger spans; the focus is the data x at the
					// midpoint between the two fingers.
					zoom(span / lastSpan, xToValue((event.getX(0) + event.getX(1)) / 2));
				}
				lastSpan = span;
			} else if (moved || Math.hypot(x - downX, event.getY() - downY) >= dpToPx(8)) {
				moved = true;
				if (dragged != null) {
					dragged.x = snap(xToValue(x), getXSnapInterval(), minX, maxX);
					dragged.y = snap(yToValue(event.getY()), getYSnapInterval(), minY, maxY);
					// Re-sorting keeps the points ordered by x after a drag, since drawing joins
					// them in list order.
					Collections.sort(points);
				} else {
					// Dragging right gives a negative dx, so the window moves left and the content
					// follows the finger.
					pan(xToValue(lastX) - xToValue(x));
				}
				lastX = x;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragged != null && moved) {
				onPointChanged(dragged);
			} else if (dragged != null) {
				if (pointTapListener != null) {
					pointTapListener.onEvent(dragged);
				}
			} else if (!moved) {
				// An empty-spot tap adds an unstepped point at the snapped, clamped position.
				GraphPoint point = createPoint(snap(xToValue(x), getXSnapInterval(), minX, maxX),
						snap(yToValue(event.getY()), getYSnapInterval(), minY, maxY), false, false);
				points.add(point);
				Collections.sort(points);
				onPointChanged(point);
			}
			dragged = null;
			invalidate();
			return true;
		}
		// Actions not handled here go to the default View handling.
		return super.onTouchEvent(event);
	}

	private void pan(float dx) {
		float width = maxVisibleX - minVisibleX;
		// minVisibleX is held between minX and maxX - width, but never below minX even when the
		// window is wider than the data.
		minVisibleX = Math.max(minX, Math.min(Math.max(minX, maxX - width), minVisibleX + dx));
		maxVisibleX = minVisibleX + width;
		// The move handler invalidates after this, so pan does not redraw itself.
		onViewportChanged();
	}

	private void zoom(float factor, float focus) {
		float oldWidth = maxVisibleX - minVisibleX;
		float range = maxX - minX;
		// The new width is clamped between range / getMaxZoom() and range / getMinZoom(); with
		// range 600 and max zoom 6, the narrowest window is 100.
		float width = Math.max(range / getMaxZoom(), Math.min(range / getMinZoom(), oldWidth / factor));
		// Keeps the focus at the same fraction of the window. With min 0, focus 50 and width 100
		// halved to 50, min becomes 25; only the left edge is clamped.
		minVisibleX = Math.max(minX, focus - (focus - minVisibleX) * width / oldWidth);
		maxVisibleX = minVisibleX + width;
		onViewportChanged();
		invalidate();
	}
}
