/*
 * Handles the item menu for plans that are not the user's own. Here which is 0 for Load and 1 for
 * Copy to My Trainings, as listed in TrainingsFragment.onChildClick. Load uses the same pro and
 * isIdInRange check and the same service hand-off as TrainingActionListener.
 */
package taldavio.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.app.TaldaVio;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.trainingplan.TrainingPlan;

class TrainingCopyListener implements
		DialogInterface.OnClickListener {

	private final TrainingPlan plan;

	TrainingCopyListener(TrainingsFragment fragment, TrainingPlan plan) {
		this.fragment = fragment;
		this.plan = plan;
	}

	final TrainingsFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
		case 0:
			if (!TaldaVio.isProPurchased() && !plan.isIdInRange()) {
				intent = new Intent(fragment.getActivity(),
						FeatureUnavailableActivity.class);
				fragment.startActivity(intent);
			} else {
				fragment.service.setTrainingPlan(plan);
				fragment.service.changeState(ServiceMode.TRAINING,
						PlayState.STOPPED);
				((MainProductionActivity) fragment.getActivity()).viewPager
						.setCurrentItem(1, true);
			}
			break;
		case 1:
			// The copy is filed under "My Trainings" and saved, then all plans are regrouped from
			// TrainingPlan.loadAll so that it shows up in the list.
			TrainingPlan copy = new TrainingPlan(plan, false);
			copy.setCategory("My Trainings");
			copy.save();
			fragment.trainingAdapter.groupTrainings(TrainingPlan.loadAll());
			fragment.trainingAdapter.notifyDataSetChanged();
			break;
		}

	}

}
