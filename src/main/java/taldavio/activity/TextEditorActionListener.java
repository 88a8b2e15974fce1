/*
 * Copies the text field's content into the training plan as its name whenever an editor action
 * fires, such as the keyboard's done key, then lets the default action run.
 */
package taldavio.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class TextEditorActionListener implements TextView.OnEditorActionListener {

	final TrainingEditor editor;

	TextEditorActionListener(TrainingEditor editor) {
		this.editor = editor;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		editor.plan.setName(v.getText().toString());

		// returning false executes the default action
		return false;
	}
}
