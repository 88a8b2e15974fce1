/*
 * Exercises the songs page: sort order through the spinner, in-place replacement of an updated
 * song, context-menu actions on a chosen row, and tap tempo in TapActivity. Rows are read through
 * songAdapter, and menu items carry a list position through SongItem so onContextItemSelected can
 * resolve the song.
 */
package taldavio.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import net.taldavio.one.R;

import taldavio.AppTestCase;
import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.activity.TapActivity;
import taldavio.db.DatabaseHolder;
import taldavio.library.MusicLibrary;
import taldavio.library.ProgressEvent;
import taldavio.library2.Song;

public class SongsPageTest extends AppTestCase {

	/**
	 * Snapshot of the adapter's titles in display order.
	 */
	private String[] titles(SongOverviewFragment songs) {
		String[] titles = new String[songs.songAdapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = songs.songAdapter.getSong(i).title;
		}
		return titles;
	}

	@Test
	public void listSortsByEachOrderKey() throws Exception {
		MainProductionActivity activity = startApp();
		SongOverviewFragment songs = page(activity, 2);
		waitFor("the library", 10000, () -> songs.songAdapter.getCount() == 2);
		// Gives Click 120 the artist Zed and tempo 200, so under tempo and artist order Steady 165
		// is expected first and only title order puts Click 120 first.
		DatabaseHolder.getInstance().getDatabase().execSQL("UPDATE songs SET artist = 'Zed', bpm = 200 WHERE title = 'Click 120'");

		// Tempo, Title, Artist
		songs.orderSpinner.setSelection(2);
		pump();
		assertEquals("Steady 165", titles(songs)[0]);
		songs.orderSpinner.setSelection(1);
		pump();
		assertEquals("Click 120", titles(songs)[0]);
		songs.orderSpinner.setSelection(0);
		pump();
		assertEquals("Steady 165", titles(songs)[0]);

		// A song that detection changed is replaced in place, the first one too.
		Song changed = new Song(songs.songAdapter.getSong(0));
		new SongUpdateTask(new SongUpdateListener(songs), new ProgressEvent(1, 2, "Analysing tempo", changed)).run();
		assertSame(changed, songs.songAdapter.getSong(0));
	}

	@Test
	public void menuTogglesActiveAndSendsOnlineWithoutProToTheProScreen() throws Exception {
		scanLibrary();
		MainProductionActivity activity = startApp();
		SongOverviewFragment songs = page(activity, 2);
		// Finds Click 120's row whichever order the adapter uses.
		int position = songs.songAdapter.getSong(0).title.equals("Click 120") ? 0 : 1;

		RoboMenuItem active = new SongItem(R.id.active, position);
		// A checked Active item is expected to clear the song's active flag, read back from
		// MusicLibrary by id.
		active.setChecked(true);
		songs.onContextItemSelected(active);
		assertFalse(MusicLibrary.getInstance().getSong(songs.songAdapter.getSong(position).id).active);

		// No Pro is set in this test, so Online leads to FeatureUnavailableActivity.
		songs.onContextItemSelected(new SongItem(R.id.online, position));
		assertEquals(FeatureUnavailableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fourTapsHalfASecondApartGive120AndOnlySaveStoresIt() throws Exception {
		scanLibrary();
		int id = MusicLibrary.getInstance().findSongs("title")[0].id;

		TapActivity cancelled = tapFourTimes(id);
		cancelled.findViewById(R.id.tap_cancel).performClick();
		// Cancel keeps the scanned tempo of 0.
		assertEquals(0, MusicLibrary.getInstance().getSong(id).bpm);

		TapActivity saved = tapFourTimes(id);
		saved.findViewById(R.id.tap_save).performClick();
		assertEquals(120, MusicLibrary.getInstance().getSong(id).bpm, 1);
	}

	/**
	 * Four taps with 500 ms sleeps give three intervals of 0.5 s, and 60 / 0.5 = 120; the shown
	 * value is accepted within 1.
	 */
	private TapActivity tapFourTimes(int songId) throws InterruptedException {
		TapActivity tap = Robolectric.buildActivity(TapActivity.class, new Intent(app, TapActivity.class).putExtra("song_id", songId)).setup().get();
		for (int i = 0; i < 4; i++) {
			tap.findViewById(R.id.tap_button).performClick();
			Thread.sleep(500);
		}
		assertEquals(120, Integer.parseInt(((TextView) tap.findViewById(R.id.tap_bpm)).getText().toString()), 1);
		return tap;
	}

	/** A context menu item for the song at a position of the list. */
	static class SongItem extends RoboMenuItem {
		final int position;

		SongItem(int id, int position) {
			super(id);
			this.position = position;
		}

		@Override
		public ContextMenu.ContextMenuInfo getMenuInfo() {
			// Only the position is filled: targetView is null and id is 0, so the page must find
			// the song by position.
			return new AdapterView.AdapterContextMenuInfo(null, position, 0);
		}
	}
}
