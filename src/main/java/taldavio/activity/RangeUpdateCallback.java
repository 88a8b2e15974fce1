/*
 * On any event, copies the graph's y range and progress back into the editor's range bar and
 * progress bar.
 */
package taldavio.activity;

import taldavio.dispatch.Listener;

class RangeUpdateCallback implements Listener {

	final TrainingEditor editor;

	RangeUpdateCallback(TrainingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onEvent(Object event) {
		// Read as float so the divisions below are not integer divisions.
		final float absMax = (Integer) editor.rangeBar.getAbsoluteMax();
		// This mirrors the range the same way RangeChangeListener does, but in reverse. For
		// example, with absMax 200 and yMin 50 the normalized min is (200 - 50) / 200 = 0.75.
		editor.rangeBar.setNormalizedMinValue((absMax - editor.graphView.getyMin()) / absMax);
		editor.rangeBar.setNormalizedMaxValue((absMax - editor.graphView.getyMax()) / absMax);

		editor.progressBar.setProgress((int) (editor.graphView.getProgressFraction() * editor.progressBar.getMax()));
	}
}
