/*
 * Handles the tap screen's cancel and save buttons. Both close the activity, but save first stores
 * the song's current tempo through the tap tracker. Other ids do nothing.
 */
package taldavio.activity;

import android.view.View;

import net.taldavio.one.R;

class TapButtonClickListener implements View.OnClickListener {

	final TapActivity activity;

	TapButtonClickListener(TapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tap_cancel:
			activity.finish();
			break;
		case R.id.tap_save:
			activity.tapTracker.saveBpm(activity.song, activity.song.bpm);
			activity.finish();
			break;
		}
	}
}
