/*
 * Supplies the main pager's five pages by position, building a new fragment each time the pager
 * asks for one; MainProductionActivity keeps all of them alive and reaches the run page at
 * position 1 by the pager's fragment tag.
 */
package taldavio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import taldavio.activity.fragment.DebuggingFragment;
import taldavio.activity.fragment.PlaylistFragment;
import taldavio.activity.fragment.RunFragment;
import taldavio.activity.fragment.SongOverviewFragment;
import taldavio.activity.fragment.TrainingsFragment;

/**
 * The pages: trainings, run (page 1), songs, music sources and debugging.
 */
class MainPagerAdapter extends FragmentPagerAdapter {

	MainPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new TrainingsFragment();
		case 1:
			return new RunFragment();
		case 2:
			return new SongOverviewFragment();
		case 3:
			return new PlaylistFragment();
		default:
			return new DebuggingFragment();
		}
	}

	@Override
	public int getCount() {
		// Must match the positions getItem handles; index 4 falls to the default branch.
		return 5;
	}
}
