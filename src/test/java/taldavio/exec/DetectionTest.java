/*
 * Runs DetectionService over the scanned library and reads each song back from SongDatabase. The
 * first test shows the order of task types over two runs: tag first, then audio analysis, with a
 * file of random bytes left out of the queue afterwards. The second logs a report and waits until
 * the tempo server answers it. With Pro it then expects the online lookup to supply the tempo.
 */
package taldavio.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.mpatric.mp3agic.Mp3File;

import taldavio.AppTestCase;
import taldavio.exec.tasks.AnalysisConstants;
import taldavio.exec.tasks.MetadataCommand;
import taldavio.exec.tasks.OnlineCommand;
import taldavio.library.ProgressEvent;
import taldavio.library2.Song;
import taldavio.library2.SongDatabase;
import taldavio.reporting.EventLogger;
import taldavio.reporting.SongTableSchema;
import taldavio.services.DetectionService;
import taldavio.stubs.BillingStandIn;

public class DetectionTest extends AppTestCase {

	private void runDetection() throws InterruptedException {
		app.startService(new Intent(app, DetectionService.class));
		pump();
		waitFor("detection to end", 30000, () -> !service(DetectionService.class).isDetecting());
	}

	/**
	 * Reads the database afresh on each call, so values written by the service are seen; throws
	 * AssertionError for an unknown title.
	 */
	private Song song(String title) {
		for (Song song : new SongDatabase().getSongs("title", null)) {
			if (song.title.equals(title)) {
				return song;
			}
		}
		throw new AssertionError("No song " + title);
	}

	@Test
	public void tagThenAnalysisFindTheTempoAndAnUndecodableSongIsNotQueuedAgain() throws Exception {
		// 4000 seeded random bytes saved as an mp3 give a file that yields no tempo.
		byte[] noise = new byte[4000];
		new Random(1).nextBytes(noise);
		try (FileOutputStream out = new FileOutputStream(new File(musicDir, "broken.mp3"))) {
			out.write(noise);
		}
		// A copy of the steady track without ID3v1 or ID3v2 tags, so only audio analysis can time
		// it.
		Mp3File untagged = new Mp3File(new File(musicDir, "steady165.mp3"));
		untagged.removeId3v1Tag();
		untagged.removeId3v2Tag();
		untagged.save(new File(musicDir, "untagged165.mp3").getPath());
		scanLibrary();
		List<Object> taskProgress = new CopyOnWriteArrayList<>();
		service(DetectionService.class).addSecondaryListener(taskProgress::add);

		runDetection();
		// The first run times only the tagged song; the other two stay at 0.
		assertEquals(165, song("Steady 165").bpm);
		assertEquals(MetadataCommand.TYPE_ID, song("Steady 165").reliability);
		assertEquals(0, song("Click 120").bpm);
		assertEquals(0, song("untagged165").bpm);

		// The next run falls through to the audio analysis.
		runDetection();
		assertEquals(120, song("Click 120").bpm, 2);
		assertEquals(165, song("untagged165").bpm, 2);
		assertEquals(AnalysisConstants.TYPE_ID, song("Click 120").reliability);
		assertEquals(0, song("broken").bpm);
		assertTrue(taskProgress.size() > 0);
		assertEquals("Analysing tempo", ((ProgressEvent) taskProgress.get(0)).status);

		// No song is left below the required reliability, so broken is not queued again although
		// its tempo stays 0.
		assertEquals(0, new SongDatabase().getUnanalyzedSongs(AnalysisConstants.REQUIRED_RELIABILITY).length);
	}

	@Test
	public void withProASongReportedEarlierIsFoundOnline() throws Exception {
		scanLibrary();
		EventLogger.getInstance().log(new SongTableSchema("Metronome", "Click 120", 121, AnalysisConstants.TYPE_ID, 1, 31033));
		// Looked up with duration 31000, not the reported 31033, and with the title URL-encoded.
		waitFor("the report to reach the tempo database", 5000, () -> lookUp("Metronome", "Click%20120", 31000) == 200);

		BillingStandIn.setPaidForTest(true);
		Sensor2.initTypes();
		runDetection();
		assertEquals(121, song("Click 120").bpm);
		assertEquals(OnlineCommand.TYPE_ID, song("Click 120").reliability);
		// Not in the database: the next task type will try it.
		assertEquals(0, song("Steady 165").bpm);
		// Steady 165 keeps tempo 0 but is marked with the online type.
		assertEquals(OnlineCommand.TYPE_ID, song("Steady 165").reliability);
	}

	/**
	 * Returns the HTTP status, or -1 on any exception, so the wait keeps polling while the server
	 * cannot be reached.
	 */
	private int lookUp(String artist, String title, int duration) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(tempoServer.getUrl() + "/tempo?artist=" + artist
					+ "&title=" + title + "&duration=" + duration).openConnection();
			return connection.getResponseCode();
		} catch (Exception e) {
			return -1;
		}
	}

}
