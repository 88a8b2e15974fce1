package taldavio.util;

/**
 * Helpers for arrays.
 */
public class ArrayUtils {

	/**
	 * Adds the value to each element in place.
	 */
	public static void add(float[] values, float value) {
		for (int i = 0; i < values.length; i++) {
			values[i] += value;
		}
	}

	/**
	 * Index of the first element equal to item, or -1 when absent or the array is null.
	 */
	public static int indexOf(Object[] array, Object item) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Null elements are skipped, so a null item is never found and gives -1.
				if (array[i] != null && array[i].equals(item)) {
					return i;
				}
			}
		}
		return -1;
	}
}
