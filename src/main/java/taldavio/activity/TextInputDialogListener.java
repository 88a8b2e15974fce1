/*
 * Takes the given field's text as the training plan's new name when the dialog button it is
 * attached to is clicked. Which button was clicked is ignored.
 */
package taldavio.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

class TextInputDialogListener implements DialogInterface.OnClickListener {

	final TrainingEditor editor;

	private final EditText textField;

	TextInputDialogListener(TrainingEditor editor, EditText textField) {
		this.editor = editor;
		this.textField = textField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Editable value = textField.getText();

		editor.plan.setName(value.toString());

	}

}
