/*
 * Returns a context's display metrics, read from its resources.
 */
package taldavio.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class Displays {

	public static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
