/*
 * Handles a choice from a per-point dialog of the training editor. Item 0 flips the point between
 * stepped and smoothed, item 1 removes it from the graph, and the graph is then redrawn.
 */
package taldavio.activity;

import android.content.DialogInterface;

import taldavio.trainingplan.TrainingPoint;

class PlanDialogListener implements DialogInterface.OnClickListener {

	final TrainingEditor editor;

	private final TrainingPoint point;

	PlanDialogListener(TrainingEditor editor, TrainingPoint point) {
		this.editor = editor;
		this.point = point;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other index changes nothing but still triggers the redraw below.
		switch (which) {
		case 0: // toggle stepped-smoothed
			point.setStepped(!point.isStepped());
			break;
		case 1: // remove point
			editor.graphView.removePoint(point);
			break;
		}
		// redraw the graph with the changed point
		editor.graphView.invalidate();
	}
}
