/*
 * Backs the sensor warning's "Ok" button. The click does nothing itself, because an AlertDialog
 * button closes the dialog when pressed.
 */
package taldavio.activity.fragment;

import android.content.DialogInterface;

class SensorWarningDismissListener implements
		DialogInterface.OnClickListener {

	SensorWarningDismissListener(SensorWarningRunnable warning) {
		this.warning = warning;
	}

	final SensorWarningRunnable warning;

	@Override
	public void onClick(DialogInterface dialog, int id) {

	}
}
