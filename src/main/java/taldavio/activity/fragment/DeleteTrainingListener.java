/*
 * Handles the "Yes" button of the delete confirmation. It deletes the plan given at construction
 * and closes the dialog, then regroups every plan from TrainingPlan.loadAll into the fragment's
 * adapter so the removed plan drops out of the list.
 */
package taldavio.activity.fragment;

import android.content.DialogInterface;

import taldavio.trainingplan.TrainingPlan;

class DeleteTrainingListener implements
		DialogInterface.OnClickListener {

	final TrainingActionListener outer;

	DeleteTrainingListener(TrainingActionListener outer, TrainingPlan plan) {
		this.outer = outer;
		this.plan = plan;
	}

	private final TrainingPlan plan;

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		plan.delete();
		dialogInterface.dismiss();
		outer.fragment.trainingAdapter.groupTrainings(TrainingPlan
				.loadAll());
		outer.fragment.trainingAdapter.notifyDataSetChanged();
	}
}
