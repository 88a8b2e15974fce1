/*
 * A vertical bar with two thumbs that maps touch positions to normalized values and, through
 * toValue, to the generic bound type. Touch down chooses the thumb nearer the finger, and the rest
 * of the gesture moves that thumb. Each touch event reports the sorted pair of values to the
 * callback.
 */
package taldavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar with two thumbs that pick a range between an absolute minimum and maximum. The
 * values are kept normalized, 0 at the top and 1 at the bottom. Each thumb goes where it is set, so
 * either may stand above the other; the callback hands the smaller value first.
 */
public class VerticalRangeSeekBar<T extends Number> extends View {

	private final T absoluteMin, absoluteMax;
	/**
	 * The setters keep both values within 0..1, but normalizedMin may end up greater than
	 * normalizedMax.
	 */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private RangeChangeCallback<T> callback;
	/**
	 * Chosen at touch down and kept until the next down.
	 */
	private boolean draggingMin;
	private final Paint barPaint = new Paint(), thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VerticalRangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		barPaint.setColor(Color.GRAY);
		thumbPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
	}

	public T getAbsoluteMax() {
		return absoluteMax;
	}

	public void setRangeChangeCallback(RangeChangeCallback<T> callback) {
		this.callback = callback;
	}

	public void setNormalizedMinValue(double value) {
		normalizedMin = Math.max(0d, Math.min(1d, value));
		invalidate();
	}

	public void setNormalizedMaxValue(double value) {
		normalizedMax = Math.max(0d, Math.min(1d, value));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// For example, bounds 60..200 and normalized 0.25 give 95. Integer bounds are rounded,
		// Float bounds cast, and any other type becomes a Double.
		double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		return (T) Double.valueOf(value);
	}

	private float thumbRadius() {
		return getWidth() / 3f;
	}

	private float normalizedToY(double normalized) {
		// Leaves a thumb radius at each end. With width 30 and height 300, the radius is 10, so
		// 0.5 maps to 10 + 0.5 * 280 = 150.
		return (float) (thumbRadius() + normalized * (getHeight() - 2 * thumbRadius()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		canvas.drawRect(x - 2, normalizedToY(0), x + 2, normalizedToY(1), barPaint);
		canvas.drawRect(x - 4, normalizedToY(normalizedMin), x + 4, normalizedToY(normalizedMax), thumbPaint);
		canvas.drawCircle(x, normalizedToY(normalizedMin), thumbRadius(), thumbPaint);
		canvas.drawCircle(x, normalizedToY(normalizedMax), thumbRadius(), thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inverse of normalizedToY, clamped so a touch beyond either end pins the thumb there.
		double normalized = Math.max(0d, Math.min(1d, (event.getY() - thumbRadius()) / (getHeight() - 2 * thumbRadius())));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The nearer thumb wins; on a tie, the max thumb moves.
			draggingMin = Math.abs(normalized - normalizedMin) < Math.abs(normalized - normalizedMax);
		}
		if (draggingMin) {
			setNormalizedMinValue(normalized);
		} else {
			setNormalizedMaxValue(normalized);
		}
		if (callback != null) {
			// Fires on every touch event, including down and up, with the smaller value first.
			callback.onRangeChange(this, toValue(Math.min(normalizedMin, normalizedMax)), toValue(Math.max(normalizedMin, normalizedMax)));
		}
		return true;
	}
}
