/*
 * Boots the launcher activity through the host in AppTestCase and checks two things. First, that
 * the main screen shows its pages, binds the player service and lists the scanned library. Second,
 * that media buttons sent to RemoteControlReceiver change the play state at most once in 500 ms.
 * Each key press is followed by pump so that any start requests reach the hosted services.
 */
package taldavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;

import net.taldavio.one.R;

import taldavio.AppTestCase;
import taldavio.activity.fragment.RunFragment;
import taldavio.services.PlayState;
import taldavio.services.RemoteControlReceiver;

public class MainScreenTest extends AppTestCase {

	@Test
	public void launcherActivityComesUpWithItsPagesAndReadsTheLibrary() throws Exception {
		MainProductionActivity activity = startApp();

		// Five pages, with the run page second and the player service already bound.
		assertEquals(5, activity.viewPager.getAdapter().getCount());
		assertTrue(page(activity, 1) instanceof RunFragment);
		assertNotNull(activity.playerService);

		ListView songs = (ListView) page(activity, 2).getView().findViewById(R.id.songList);
		// Waits until the songs page lists two entries, the count the copied test music folder is
		// expected to yield.
		waitFor("the songs page to list the library", 10000, () -> songs.getAdapter().getCount() == 2);
		// The idle progress panel hides itself after the delay.
		waitFor("the panel to hide", 10000, () -> activity.findViewById(R.id.progressPanel).getVisibility() == View.GONE);
	}

	@Test
	public void mediaKeysDriveThePlayerAtMostOnceIn500Ms() throws Exception {
		MainProductionActivity activity = startApp();
		scanLibrary();

		// A full second ahead puts the next key outside the 500 ms window of any earlier key.
		advanceClock();
		pressKey(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(PlayState.PLAYING, activity.playerService.getState());
		// A second key within 500 ms is ignored.
		pressKey(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(PlayState.PLAYING, activity.playerService.getState());
		advanceClock();
		// Play acts only from STOPPED.
		pressKey(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(PlayState.PLAYING, activity.playerService.getState());
		advanceClock();
		pressKey(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(PlayState.STOPPED, activity.playerService.getState());
	}

	/** Robolectric's clock stands still unless moved; the receiver reads it to the second. */
	private void advanceClock() {
		// idleFor also runs any main-looper tasks that fall due within that second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	private void pressKey(MainProductionActivity activity, int keyCode) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Calls the receiver directly, as the system would deliver a media button.
		new RemoteControlReceiver().onReceive(activity, intent);
		pump();
	}
}
