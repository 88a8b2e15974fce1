/*
 * Opens TrainingEditor when the fragment's new-training button is clicked, without the "id" extra
 * that the edit action in TrainingActionListener supplies.
 */
package taldavio.activity.fragment;

import android.content.Intent;
import android.view.View;

import taldavio.activity.TrainingEditor;

class NewTrainingClickListener implements
		View.OnClickListener {

	NewTrainingClickListener(TrainingsFragment fragment) {
		this.fragment = fragment;
	}

	final TrainingsFragment fragment;

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(fragment
				.getActivity(), TrainingEditor.class);
		fragment.startActivity(intent);
	}
}
