/*
 * Runs the settings screen's redetect-all action when its preference is clicked and marks the
 * click as handled.
 */
package taldavio.activity;

import android.preference.Preference;

class RedetectClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	RedetectClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.redetectAll();
		return true;
	}
}
