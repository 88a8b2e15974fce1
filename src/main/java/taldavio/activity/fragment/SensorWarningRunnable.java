/*
 * Shows an alert with the sensors-not-working text over the activity of ModeEventListener's
 * fragment. Because setCancelable(false) stops the back key from closing it, the single "Ok"
 * button is the way to dismiss it.
 */
package taldavio.activity.fragment;

import android.app.AlertDialog;

import net.taldavio.one.R;

class SensorWarningRunnable implements Runnable {

	final ModeEventListener holder;

	SensorWarningRunnable(ModeEventListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(holder.fragment.getActivity());
		builder.setMessage(holder.fragment.getActivity().getText(R.string.sensors_not_working))
				.setCancelable(false).setNeutralButton("Ok",

						new SensorWarningDismissListener(this)

				);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
