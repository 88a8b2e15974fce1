package taldavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.taldavio.one.R;

import taldavio.AppTestCase;
import taldavio.activity.fragment.RunFragment;
import taldavio.activity.fragment.SongOverviewFragment;

public class MainScreenTest extends AppTestCase {

	@Test
	public void launcherActivityComesUpWithItsPagesAndReadsTheLibrary() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		MainProductionActivity activity = (MainProductionActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		pump();

		assertEquals(5, activity.viewPager.getAdapter().getCount());
		Fragment runPage = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
		assertTrue(runPage instanceof RunFragment);
		assertNotNull(activity.playerService);

		Fragment songsPage = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
		ListView songs = (ListView) songsPage.getView().findViewById(R.id.songList);
		waitFor("the songs page to list the library", 10000, () -> songs.getAdapter().getCount() == 2);
	}
}
