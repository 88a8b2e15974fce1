/*
 * Ignores every dialog click. It keeps the editor it is given but does nothing with it.
 */
package taldavio.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final TrainingEditor editor;

	NoOpDialogListener(TrainingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no op
	}
}
