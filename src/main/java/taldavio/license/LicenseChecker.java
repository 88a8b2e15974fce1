/*
 * Reports Pro as purchased when the latest purchase call in this process returned true or the
 * billing class already reports the taldavio_pro item; the dialog only explains what Pro unlocks.
 */
package taldavio.license;

import android.app.Activity;
import android.app.AlertDialog;

import taldavio.stubs.BillingStandIn;

/**
 * Asks the store's billing service for the TaldaVio Pro purchase and keeps its answer.
 */
public class LicenseChecker {

	static final String PRO_ITEM = "taldavio_pro";

	private static boolean purchased = false;

	public static boolean isPurchased() {
		return purchased || BillingStandIn.isPurchased(PRO_ITEM);
	}

	public static void showLicenseDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("TaldaVio Pro")
				.setMessage("TaldaVio Pro unlocks the pinned stride rate, music sources, online tempo detection and all training plans.")
				.setPositiveButton("Ok", null).create().show();
	}

	public static void startPurchase(Activity activity) {
		// Overwrites the flag with this call's result, so the flag holds the latest answer.
		purchased = BillingStandIn.purchase(PRO_ITEM);
	}
}
