/*
 * Handles the unlock preference. If Pro is already purchased, it only shows a toast; otherwise it
 * shows the license dialog and then starts the purchase.
 */
package taldavio.activity;

import android.preference.Preference;
import android.widget.Toast;

import taldavio.app.TaldaVio;
import taldavio.license.LicenseChecker;

class UnlockClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	UnlockClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// only offer the purchase if the Pro version is not active yet
		if (TaldaVio.isProPurchased()) {
			Toast.makeText(activity, "TaldaVio Pro is already active!", Toast.LENGTH_LONG).show();
		} else {
			LicenseChecker.showLicenseDialog(activity);
			LicenseChecker.startPurchase(activity);
		}
		// Returning true marks the click as handled in either branch, so no default handling of
		// the preference follows.
		return true;
	}


}
