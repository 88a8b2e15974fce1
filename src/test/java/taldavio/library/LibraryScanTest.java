package taldavio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import taldavio.AppTestCase;
import taldavio.library2.Song;
import taldavio.library2.SongDatabase;

public class LibraryScanTest extends AppTestCase {

	@Test
	public void scanStoresSongsAndMarksRemovedOnesUnavailable() throws Exception {
		List<String> statuses = new CopyOnWriteArrayList<>();
		MusicLibrary.getInstance().addListener(event -> statuses.add(((ProgressEvent) event).status));
		assertFalse(MusicLibrary.getInstance().hasSongs());

		scanLibrary();
		assertTrue(MusicLibrary.getInstance().hasSongs());
		Song[] songs = new SongDatabase().getSongs("title", true);
		assertEquals(2, songs.length);
		assertEquals("Click 120", songs[0].title);
		assertEquals("Metronome", songs[0].artist);
		assertEquals(31033, songs[0].duration);
		assertTrue(songs[0].active);
		assertTrue(statuses.contains("SCAN"));
		assertEquals("DONE", statuses.get(statuses.size() - 1));

		new File(musicDir, "click120.mp3").delete();
		scanLibrary();
		assertEquals(1, new SongDatabase().getSongs("title", true).length);
		assertFalse(new SongDatabase().getSongs("title", false)[0].available);
	}

	@Test
	public void movedSongIsFoundAgainWithItsNewPath() throws Exception {
		scanLibrary();
		File moved = new File(musicDir, "moved");
		moved.mkdir();
		new File(musicDir, "click120.mp3").renameTo(new File(moved, "click120.mp3"));
		scanLibrary();

		Song[] songs = new SongDatabase().getSongs("title", true);
		assertEquals(2, songs.length);
		assertEquals(new File(moved, "click120.mp3").getPath(), songs[0].path);
	}

}
