package taldavio.activity.fragment;

/**
 * Moves the debugging page's buffer size slider as a finger would.
 */
public class DebuggingPage {

	public static void setBufferSize(DebuggingFragment page, int size) {
		// SeekBar.setProgress never calls onStopTrackingTouch, so the finger's release is sent by
		// hand.
		page.bufferSizeSeekBar.setProgress(size);
		page.onStopTrackingTouch(page.bufferSizeSeekBar);
	}
}
