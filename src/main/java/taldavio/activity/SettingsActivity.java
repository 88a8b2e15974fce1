package taldavio.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import taldavio.library.MusicLibrary;
import taldavio.services.DetectionService;

import net.taldavio.one.R;

/**
 * The settings screen: playback settings, the Pro purchase and detecting all songs again.
 */
public class SettingsActivity extends PreferenceActivity {

	DetectionService detectionService;
	private ServiceConnection connection = new SettingsServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Both keys must exist in the preferences XML, or findPreference returns null here.
		findPreference("unlock").setOnPreferenceClickListener(new UnlockClickListener(this));
		findPreference("redetect").setOnPreferenceClickListener(new RedetectClickListener(this));
		bindService(new Intent(this, DetectionService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	/**
	 * Stops the running detection, forgets what detection tried and starts it again.
	 */
	void redetectAll() {
		// While detectionService is null there is nothing to stop; the store reset and the fresh
		// start still run.
		if (detectionService != null) {
			detectionService.stopDetection();
		}
		MusicLibrary.getInstance().resetStore();
		startService(new Intent(this, DetectionService.class));
	}
}
