package taldavio.activity.fragment;

import taldavio.dispatch.Listener;
import taldavio.services.ServiceMode;
import taldavio.trainingplan.TrainingPlan;

/**
 * Shows the newly selected training and updates whether play is allowed.
 */
class TrainingChangedListener implements Listener {
    final RunFragment fragment;

    TrainingChangedListener(RunFragment newParent) {
        super();
        fragment = newParent;
    }

    @Override
    public void onEvent(Object object) {
        onTrainingChanged((TrainingPlan) object);
    }

    /**
     * Shows the new training and updates the play button.
     */
    public void onTrainingChanged(TrainingPlan newTraining) {
        fragment.trainingProgressView.setTraining(newTraining);
        fragment.trainingProgressView.invalidate();

        // Only Training mode needs a selected training to enable the play button
        fragment.playButton.setEnabled(newTraining != null
                || fragment.service.getMode() != ServiceMode.TRAINING);
    }
}
