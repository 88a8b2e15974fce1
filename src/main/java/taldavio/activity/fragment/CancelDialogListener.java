/*
 * Handles the "No" button of the delete confirmation built in TrainingActionListener by cancelling
 * the dialog, which leaves the plan untouched.
 */
package taldavio.activity.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements
		DialogInterface.OnClickListener {

	final TrainingActionListener outer;

	CancelDialogListener(TrainingActionListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
