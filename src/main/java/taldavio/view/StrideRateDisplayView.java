package taldavio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a stride rate in steps per minute, an unknown rate or no rate.
 */
public class StrideRateDisplayView extends TextView {

	public StrideRateDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Shows no rate until a caller sets one.
		setInactive();
	}

	public void setStrideRate(int strideRate) {
		// Colour tells the states apart: white for a rate, yellow unknown, gray inactive.
		setTextColor(Color.WHITE);
		setText(strideRate + " spm");
	}

	public void setUnknown() {
		setTextColor(Color.YELLOW);
		setText("? spm");
	}

	public void setInactive() {
		setTextColor(Color.GRAY);
		setText("-- spm");
	}
}
