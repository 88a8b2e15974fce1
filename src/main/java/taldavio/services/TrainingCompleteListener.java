/*
 * Training progress listener that stops play once elapsed reaches the plan value: elapsed 30 with
 * plan 30 stops, 29 does not; passing TRAINING keeps the runner as cue source.
 */
package taldavio.services;

import taldavio.dispatch.Listener;
import taldavio.h.workout.ProgressUpdate;

class TrainingCompleteListener implements Listener {
	final TaldaVioService service;

	TrainingCompleteListener(TaldaVioService service) {
		this.service = service;
	}

	public void onTrainingProgress(ProgressUpdate update) {
		if (update.elapsed >= update.plan) {
			service.changeState(ServiceMode.TRAINING, PlayState.STOPPED);
		}
	}

	@Override
	public void onEvent(Object o) {
		onTrainingProgress((ProgressUpdate) o);
	}
	
}
