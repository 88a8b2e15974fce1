package taldavio.activity;

import taldavio.view.RangeChangeCallback;
import taldavio.view.VerticalRangeSeekBar;

class RangeChangeListener implements RangeChangeCallback<Integer> {

	final TrainingEditor editor;

	RangeChangeListener(TrainingEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onRangeChange(VerticalRangeSeekBar bar, Integer min, Integer max) {
		final VerticalRangeSeekBar rangeBar = bar;
		// the bar is drawn upside down, so its values are mirrored at the absolute maximum
		editor.graphView.setyMin((Integer) rangeBar.getAbsoluteMax() - max);
		editor.graphView.setyMax((Integer) rangeBar.getAbsoluteMax() - min);

	}
}
