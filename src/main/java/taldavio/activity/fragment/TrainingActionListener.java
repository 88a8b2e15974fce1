/*
 * Handles the item menu for the user's own plans. Here which is 0 for Load, 1 for Edit and 2 for
 * Delete, matching the order of items set in TrainingsFragment.onChildClick. Load hands the plan
 * to the bound TaldaVioService in TRAINING mode, stopped, and switches the pager to page 1. Edit
 * opens TrainingEditor with the plan's id. Delete first asks for confirmation, through
 * DeleteTrainingListener and CancelDialogListener.
 */
package taldavio.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.activity.TrainingEditor;
import taldavio.app.TaldaVio;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.trainingplan.TrainingPlan;

class TrainingActionListener implements
		DialogInterface.OnClickListener {

	private final TrainingPlan plan;

	TrainingActionListener(TrainingsFragment fragment, TrainingPlan plan) {
		this.fragment = fragment;
		this.plan = plan;
	}

	final TrainingsFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			// Without the pro purchase, only plans for which isIdInRange holds may load; any other
			// plan leads to FeatureUnavailableActivity.
			if (!TaldaVio.isProPurchased() && !plan.isIdInRange()) {
				intent = new Intent(fragment.getActivity(),
						FeatureUnavailableActivity.class);
				fragment.startActivity(intent);
			} else {
				// Needs the service to be bound, because fragment.service is null until
				// TrainingsServiceConnection connects.
				fragment.service.setTrainingPlan(plan);
				fragment.service.changeState(ServiceMode.TRAINING,
						PlayState.STOPPED);
				((MainProductionActivity) fragment.getActivity()).viewPager
						.setCurrentItem(1, true);
			}
			break;
		case 1:
			intent = new Intent(fragment.getActivity(),
					TrainingEditor.class);
			intent.putExtra("id", plan.getId());
			fragment.startActivity(intent);
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setMessage("Are you sure you want to delete this training?")
					.setCancelable(false)
					.setPositiveButton("Yes",

					new DeleteTrainingListener(this, plan)

					).setNegativeButton("No",

					new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}

	}

}
