/*
 * Tests the sources page, which narrows MusicLibrary to a folder chosen in FileBrowserActivity or
 * to an .m3u playlist, gated by Pro. titles() reads the narrowed library in title order. The
 * folder test also checks that the choice stays after MusicLibrary's static instance is reset and
 * after the app starts again.
 */
package taldavio.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import taldavio.AppTestCase;
import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.library.MusicLibrary;
import taldavio.library2.PathPlaylist;
import taldavio.library2.Song;
import taldavio.library2.SongInfo;
import taldavio.library2.SongDatabase;
import taldavio.stubs.BillingStandIn;
import taldavio.stubs.MediaProviderStandIn;
import ua.com.vassiliev.androidfilebrowser.FileBrowserActivity;

public class SourcesPageTest extends AppTestCase {

	/**
	 * Titles in title order, each followed by ';', e.g. "Click 120;Steady 165;" for the full
	 * library.
	 */
	private static String titles() {
		StringBuilder titles = new StringBuilder();
		for (Song song : MusicLibrary.getInstance().findSongs("title")) {
			titles.append(song.title).append(';');
		}
		return titles.toString();
	}

	/**
	 * Clicks the first adapter item equal to the text, with a null view and an id equal to the
	 * position; throws AssertionError when none matches.
	 */
	private static void clickText(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("No item " + text);
	}

	@Test
	public void folderPickedInTheBrowserNarrowsTheSongsAndSurvivesARestart() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		// Steady goes into Music/run and Click into Music itself, so picking run should keep only
		// Steady.
		new File(music, "run").mkdirs();
		Files.copy(new File(musicDir, "steady165.mp3").toPath(), new File(music, "run/steady165.mp3").toPath());
		Files.copy(new File(musicDir, "click120.mp3").toPath(), new File(music, "click120.mp3").toPath());
		MediaProviderStandIn.setFolder(music);
		BillingStandIn.setPaidForTest(true);
		MainProductionActivity activity = startApp();
		PlaylistFragment sources = page(activity, 3);

		// Position 1 of the page starts the folder browser for a result; the same intent builds
		// the browser and is answered with its result.
		sources.onListItemClick(sources.getListView(), null, 1, 1);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, request).setup().get();
		// The browser's list is the first child of its content view.
		ListView folders = (ListView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		clickText(folders, "Music");
		clickText(folders, "run");
		clickText(folders, "[Choose this folder]");
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		assertEquals("Steady 165;", titles());

		// The page saves the choice when it stops; the next start of the app reads it.
		sources.onStop();
		// Clearing the singleton makes the next call build a new MusicLibrary, which must still
		// show only Steady.
		setStatic(MusicLibrary.class, "instance", null);
		assertEquals("Steady 165;", titles());
		PlaylistFragment restarted = page(startApp(), 3);
		// The restarted page marks row 1, the folder entry, as checked.
		assertEquals(1, restarted.getListView().getCheckedItemPosition());
	}

	@Test
	public void playlistNarrowsToItsMembersAndAllSongsClearsTheChoice() throws Exception {
		// The playlist names only click120.mp3, relative to musicDir.
		Files.write(new File(musicDir, "Favourites.m3u").toPath(), "click120.mp3\n".getBytes());
		BillingStandIn.setPaidForTest(true);
		PlaylistFragment sources = page(startApp(), 3);

		// Row 2 is the playlist, after all songs at 0 and the folder entry at 1.
		assertEquals("Favourites", sources.adapter.getItem(2).toString());
		sources.onListItemClick(sources.getListView(), null, 2, 2);
		assertEquals("Click 120;", titles());
		// Row 0 brings the full library back.
		sources.onListItemClick(sources.getListView(), null, 0, 0);
		assertEquals("Click 120;Steady 165;", titles());
	}

	@Test
	public void folderKeepsItsSongWhenGivenItsPlainInfo() throws Exception {
		scanLibrary();
		PathPlaylist folder = new PathPlaylist(musicDir.getPath());
		folder.load(new SongDatabase());
		// Saving a song of the folder from a SongInfo built from it keeps both songs, neither
		// dropping nor adding one.
		folder.saveSong(new SongInfo(folder.getSongs()[0]));
		assertEquals(2, folder.getSongs().length);
	}

	@Test
	public void withoutProTheChoiceIsRefused() throws Exception {
		Files.write(new File(musicDir, "Favourites.m3u").toPath(), "click120.mp3\n".getBytes());
		MainProductionActivity activity = startApp();
		PlaylistFragment sources = page(activity, 3);

		// Without Pro the click opens FeatureUnavailableActivity, row 0 stays checked and both
		// songs remain.
		sources.onListItemClick(sources.getListView(), null, 2, 2);
		assertEquals(FeatureUnavailableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, sources.getListView().getCheckedItemPosition());
		assertEquals("Click 120;Steady 165;", titles());
	}
}
