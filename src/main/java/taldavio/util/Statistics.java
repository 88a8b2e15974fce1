package taldavio.util;

/**
 * Simple statistics over float arrays.
 */
public class Statistics {

	public static float max(float[] values) {
		// -Float.MAX_VALUE, because Float.MIN_VALUE is the smallest positive float; an empty array
		// gives it back.
		float max = -Float.MAX_VALUE;
		for (float value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	public static float sum(float[] values) {
		return rangeSum(values, 0, values.length);
	}

	public static float mean(float[] values) {
		// An empty array gives 0 rather than NaN.
		return values.length == 0 ? 0 : sum(values) / values.length;
	}

	/**
	 * Sum of the values from index from, inclusive, to index to, exclusive.
	 */
	public static float rangeSum(float[] values, int from, int to) {
		float sum = 0;
		for (int i = from; i < to; i++) {
			sum += values[i];
		}
		return sum;
	}

	/**
	 * Index of the largest value from index from, inclusive, to index to, exclusive; -1 for an
	 * empty range.
	 */
	public static int peakIndex(float[] values, int from, int to) {
		int peak = -1;
		for (int i = from; i < to; i++) {
			// Strict >, so ties keep the first index.
			if (peak == -1 || values[i] > values[peak]) {
				peak = i;
			}
		}
		return peak;
	}
}
