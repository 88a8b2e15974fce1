/*
 * Records each tap with the current wall-clock time, recomputes the song's tempo from the tap
 * tracker and shows it in the tempo text.
 */
package taldavio.activity;

import android.view.View;

class TapTimeClickListener implements View.OnClickListener {

	final TapActivity activity;

	TapTimeClickListener(TapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long nowMillis = System.currentTimeMillis();
		activity.tapTracker.addTap(nowMillis);

		activity.song.bpm = activity.tapTracker.computeBpm();
		activity.bpmText.setText(String.valueOf(activity.song.bpm));
	}
}
