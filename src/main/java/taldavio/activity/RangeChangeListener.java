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
		// the bar is drawn upside down, so its values are mirrored at the absolute maximum
		editor.graphView.setyMin((Integer) bar.getAbsoluteMax() - max);
		editor.graphView.setyMax((Integer) bar.getAbsoluteMax() - min);

	}
}
