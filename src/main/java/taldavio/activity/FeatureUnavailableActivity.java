package taldavio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.taldavio.one.R;

/**
 * Tells a free user that the feature needs TaldaVio Pro.
 */
public class FeatureUnavailableActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code without a layout; setPadding takes pixels, so the 32 is not scaled by
		// screen density.
		TextView text = new TextView(this);
		text.setText(R.string.feature_unavailable);
		text.setPadding(32, 32, 32, 32);
		setContentView(text);
	}
}
