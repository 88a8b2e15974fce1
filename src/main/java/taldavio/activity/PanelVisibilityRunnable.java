package taldavio.activity;

/**
 * Shows or hides the progress panel on the UI thread.
 */
class PanelVisibilityRunnable implements Runnable {

	final MainProductionActivity activity;
	private final int visibility;

	PanelVisibilityRunnable(MainProductionActivity activity, int visibility) {
		this.activity = activity;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		// Views may only be touched on the UI thread, so this runs there.
		activity.progressPanel.setVisibility(visibility);
	}
}
