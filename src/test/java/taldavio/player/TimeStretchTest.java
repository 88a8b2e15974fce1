package taldavio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.audio.io.Mpg123Decoder;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import taldavio.AppTestCase;
import taldavio.activity.SettingsActivity;
import taldavio.activity.fragment.DebuggingPage;
import taldavio.db.DatabaseHolder;
import taldavio.library2.Song;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.services.TaldaVioService;
import taldavio.stubs.BillingStandIn;

public class TimeStretchTest extends AppTestCase {

	final List<CountingDevice> devices = new CopyOnWriteArrayList<>();
	final List<Object> events = new CopyOnWriteArrayList<>();

	private boolean ended() {
		return count(PlaybackEventType.SONGENDED) > 0;
	}

	private Song click120() {
		return new Song(1, 120, "Metronome", "Click 120", 0, new File(musicDir, "click120.mp3").getPath(), "audio/mpeg", 0, true, 31033, 0, true);
	}

	private long count(PlaybackEventType type) {
		return events.stream().filter(e -> ((PlaybackEvent) e).getType() == type).count();
	}

	@Test
	public void timeStretchSetInSettingsSwitchesTheRunningServicesEngine() throws Exception {
		scanLibrary();
		DatabaseHolder.getInstance().getDatabase().execSQL("UPDATE songs SET bpm = 120 WHERE title = 'Click 120'");
		Gdx.audio = new CountingAudio(devices);
		BillingStandIn.setPaidForTest(true);
		TaldaVioService service = service(TaldaVioService.class);
		service.addQueueListener(events::add);
		CheckBoxPreference timeStretch = (CheckBoxPreference) Robolectric.buildActivity(SettingsActivity.class).setup().get().findPreference("time_stretch");

		// Ticked and unticked again: the plain engine plays, each start counts one play, and its song
		// end moves on by one song.
		timeStretch.setChecked(true);
		timeStretch.setChecked(false);
		service.changeState(ServiceMode.PIN, PlayState.PLAYING);
		service.sendCue(130);
		waitFor("the plain engine's song", 5000, () -> count(PlaybackEventType.STARTED) == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
		waitFor("the next song", 5000, () -> count(PlaybackEventType.STARTED) == 2);
		Thread.sleep(500);
		assertEquals(1, count(PlaybackEventType.SONGENDED));
		assertEquals(2, count(PlaybackEventType.STARTED));
		assertEquals(1, ((PlaybackEvent) events.stream().filter(e -> ((PlaybackEvent) e).getType() == PlaybackEventType.STARTED).findFirst().get()).getSong().playCount);
		assertTrue(devices.isEmpty());

		// Ticked: the decoding engine plays the song shortened by the ratio of the pinned rate.
		timeStretch.setChecked(true);
		service.changeState(ServiceMode.PIN, PlayState.PLAYING);
		service.sendCue(130);
		waitFor("the stretched song's end", 20000, () -> count(PlaybackEventType.SONGENDED) == 2);
		Mpg123Decoder decoder = new Mpg123Decoder(click120().path);
		long samples = 0;
		short[] buffer = new short[4096];
		for (int n; (n = decoder.readSamples(buffer, 0, buffer.length)) > 0;) {
			samples += n;
		}
		assertEquals(120.0 / 130, (double) devices.get(0).written / samples, 0.02);
	}

	@Test
	public void unknownMimeTypeEndsTheSong() throws Exception {
		DecodingEngine engine = new DecodingEngine();
		engine.addListener(events::add);
		Song song = click120();
		song.mime = "audio/x-unknown";
		engine.play(song);
		waitFor("the song's end", 5000, this::ended);
	}

	@Test
	public void bufferSizeSetOnTheDebuggingPageIsTheLoopsBuffer() throws Exception {
		DebuggingPage.setBufferSize(page(startApp(), 4), 4097);
		try {
			assertEquals(4096, DecodingEngine.bufferSize);
			Gdx.audio = new CountingAudio(devices);
			DecodingEngine engine = new DecodingEngine();
			engine.addListener(events::add);
			engine.play(click120());
			waitFor("the song's end", 20000, this::ended);
			assertTrue(devices.get(0).largestWrite > 2048);
			assertTrue(devices.get(0).largestWrite <= 4096);
		} finally {
			DecodingEngine.bufferSize = 16384;
		}
	}

	@Test
	public void songPlayedOverARunningOneReportsItInterrupted() throws Exception {
		CountingAudio audio = new CountingAudio(devices);
		audio.held = true;
		Gdx.audio = audio;
		DecodingEngine engine = new DecodingEngine();
		engine.addListener(events::add);
		engine.play(click120());
		waitFor("the first song's output", 5000, () -> !devices.isEmpty() && devices.get(0).written > 0);
		engine.play(click120());
		engine.stop();
		waitFor("the interruption", 5000, () -> count(PlaybackEventType.SONGINTERRUPTED) == 1);
		assertEquals(2, count(PlaybackEventType.STARTED));
	}

	/** An audio output that counts what it is given; held, its writes wait until interrupted. */
	static class CountingAudio implements Audio {
		final List<CountingDevice> devices;
		boolean held;

		CountingAudio(List<CountingDevice> devices) {
			this.devices = devices;
		}

		@Override
		public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
			CountingDevice device = new CountingDevice();
			device.held = held;
			devices.add(device);
			return device;
		}

		@Override
		public AudioRecorder newAudioRecorder(int samplingRate, boolean isMono) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Sound newSound(FileHandle fileHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Music newMusic(FileHandle file) {
			throw new UnsupportedOperationException();
		}
	}

	static class CountingDevice implements AudioDevice {
		volatile long written;
		volatile int largestWrite;
		boolean held;

		@Override
		public void writeSamples(short[] samples, int offset, int numSamples) {
			written += numSamples;
			largestWrite = Math.max(largestWrite, numSamples);
			try {
				while (held) {
					Thread.sleep(5);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void writeSamples(float[] samples, int offset, int numSamples) {
			written += numSamples;
		}

		@Override
		public boolean isMono() {
			return true;
		}

		@Override
		public int getLatency() {
			return 0;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void setVolume(float volume) {
		}
	}
}
