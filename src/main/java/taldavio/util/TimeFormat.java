package taldavio.util;

/**
 * Formats durations given in seconds.
 */
public class TimeFormat {

	/**
	 * For example 90 gives "1:30" and 3725 gives "1:02:05".
	 */
	public static String formatShort(int seconds) {
		if (seconds >= 3600) {
			// Minutes wrap at 60 because the hours take the rest.
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * For example 90 gives "1 min 30 s".
	 */
	public static String formatLong(int seconds) {
		// No hours: 3725 gives "62 min 5 s".
		return (seconds / 60) + " min " + (seconds % 60) + " s";
	}
}
