/*
 * Listens for shared preference changes and asks the service to choose its player again, but only
 * when the "time_stretch" key changes.
 */
package taldavio.services;

import android.content.SharedPreferences;

/**
 * Switches the service's engine when the time-stretch setting changes.
 */
class TimeStretchSettingListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final TaldaVioService service;

	TimeStretchSettingListener(TaldaVioService service) {
		this.service = service;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Calling equals on the literal means a null key is skipped instead of throwing.
		if ("time_stretch".equals(key)) {
			service.selectPlayer();
		}
	}
}
