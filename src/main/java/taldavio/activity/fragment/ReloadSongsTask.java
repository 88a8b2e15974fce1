/*
 * Runs on the fragment's handler for PlanChangeListener, refetching all songs in the current order
 * and redrawing the list.
 */
package taldavio.activity.fragment;

class ReloadSongsTask implements Runnable {

	final PlanChangeListener outer;

	ReloadSongsTask(PlanChangeListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.fragment.songAdapter.setSongs(outer.fragment.songRepository
				.findSongs(outer.fragment.orderKey));
		outer.fragment.songAdapter.notifyDataSetChanged();
	}
}
