package taldavio.view;

/**
 * Told when the user moves a thumb of a VerticalRangeSeekBar.
 */
public interface RangeChangeCallback<T extends Number> {

	/**
	 * min is never above max; either may come from either thumb.
	 */
	void onRangeChange(VerticalRangeSeekBar bar, T min, T max);
}
