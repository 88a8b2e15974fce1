package taldavio.activity;

import taldavio.dispatch.Listener;
import taldavio.trainingplan.TrainingPoint;

/**
 * Opens the point dialog for a point tapped on the graph.
 */
class PointTapListener implements Listener {

	final TrainingEditor editor;

	PointTapListener(TrainingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onEvent(Object point) {
		// The event's object must be a TrainingPoint; anything else throws a ClassCastException.
		editor.showPointDialog((TrainingPoint) point);
	}
}
