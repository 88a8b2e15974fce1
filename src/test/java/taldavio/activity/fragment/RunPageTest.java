/*
 * Exercises the run page against the app's TaldaVioService. Tests register listeners for stride
 * cues and playback events, then drive the service by synthetic accelerometer samples, direct
 * cues, mode changes and UI toggles. Events land in two shared lists that waitFor predicates and
 * started() read while the service may still add to them. pinned() prepares a scanned library with
 * chosen tempos in pin mode. The other tests go through startApp() and check the Pro rule for pin
 * mode, fallback when a file fails to open, the warning when no sensor data arrives, and the state
 * table as the run page shows it.
 */
package taldavio.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.taldavio.one.R;

import taldavio.AppTestCase;
import taldavio.activity.FeatureUnavailableActivity;
import taldavio.activity.MainProductionActivity;
import taldavio.db.DatabaseHolder;
import taldavio.detect.stride.StrideResult;
import taldavio.player.PlaybackEvent;
import taldavio.player.PlaybackEventType;
import taldavio.services.PlayState;
import taldavio.services.ServiceMode;
import taldavio.services.TaldaVioService;
import taldavio.stubs.BillingStandIn;
import taldavio.trainingplan.TrainingPlan;

public class RunPageTest extends AppTestCase {

	/**
	 * Every object the cue listener receives; predicates cast entries to StrideResult, so other
	 * types would fail there. CopyOnWriteArrayList lets listeners append while a predicate
	 * iterates.
	 */
	final List<Object> cues = new CopyOnWriteArrayList<>();
	/**
	 * Playback events in arrival order; started() casts each one to PlaybackEvent.
	 */
	final List<Object> playback = new CopyOnWriteArrayList<>();

	/**
	 * Hooks both lists to the activity's bound service and returns it so the test can change its
	 * mode and state.
	 */
	private TaldaVioService listenTo(MainProductionActivity activity) {
		TaldaVioService service = activity.playerService;
		service.addCueListener(cues::add);
		service.addQueueListener(playback::add);
		return service;
	}

	/**
	 * True once any recorded STARTED event carries a song with exactly this title; events of other
	 * types are skipped after the cast.
	 */
	private boolean started(String title) {
		for (Object event : playback) {
			PlaybackEvent playbackEvent = (PlaybackEvent) event;
			if (playbackEvent.getType() == PlaybackEventType.STARTED && playbackEvent.getSong().title.equals(title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The library is scanned before the SQL update so the rows exist, and the playback listener is
	 * attached before the cue so the first STARTED event is captured. Only playback is recorded
	 * here; cues stays empty.
	 */
	private TaldaVioService pinned(String bpmUpdate, int rate) throws Exception {
		scanLibrary();
		BillingStandIn.setPaidForTest(true);
		DatabaseHolder.getInstance().getDatabase().execSQL(bpmUpdate);
		TaldaVioService service = service(TaldaVioService.class);
		service.addQueueListener(playback::add);
		service.changeState(ServiceMode.PIN, PlayState.PLAYING);
		service.sendCue(rate);
		return service;
	}

	@Test
	public void steadyCadenceGivesACertainStrideAndFreeModePlaysTheMatchingSong() throws Exception {
		MainProductionActivity activity = startApp();
		TaldaVioService service = listenTo(activity);
		service.changeState(ServiceMode.FREE, PlayState.PLAYING);

		// 12 s of running at 165 steps per minute, sampled at 50 Hz.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 600 samples at 50 Hz span 12 s; timestamps step 20,000,000 ns (20 ms) from 1 s. The z
		// axis swings 9.81 ± 3 at 165 / 60 = 2.75 Hz, one peak per step, over small constant x and
		// y.
		for (int i = 0; i < 600; i++) {
			double t = i / 50.0;
			float z = (float) (9.81 + 3 * Math.sin(2 * Math.PI * 165 / 60 * t));
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(1000000000L + i * 20000000L).setValues(new float[] { 0.2f, 0.1f, z }).build());
		}
		// Accepts a certain result within 4 of 165, so any rate strictly between 161 and 169.
		waitFor("a certain stride near 165", 10000, () -> cues.stream().anyMatch(
				r -> ((StrideResult) r).isCertain() && Math.abs(((StrideResult) r).interpolatedStrideRate - 165) < 4));
		waitFor("the matching song", 5000, () -> started("Steady 165"));
	}

	@Test
	public void pinModeNeedsProAndThenTheCuePicksTheSong() throws Exception {
		MainProductionActivity activity = startApp();
		TaldaVioService service = listenTo(activity);
		RunFragment run = page(activity, 1);

		// Without Pro the toggle opens FeatureUnavailableActivity and the mode stays FREE.
		run.pinModeToggle.performClick();
		assertEquals(FeatureUnavailableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ServiceMode.FREE, service.getMode());

		BillingStandIn.setPaidForTest(true);
		run.pinModeToggle.performClick();
		assertEquals(ServiceMode.PIN, service.getMode());
		service.changeState(ServiceMode.PIN, PlayState.PLAYING);
		service.sendCue(165);
		waitFor("the pinned song", 5000, () -> started("Steady 165"));
	}

	@Test
	public void pinnedRatePrefersASongAtItsOwnOctaveToAnExactOneAnOctaveBelow() throws Exception {
		// Pinned at 160, Click 120 sits at 80, exactly 160 / 2, while Steady 165 is 2 off at 158;
		// the nearer song at the same octave is expected to start and the half-rate one never to.
		pinned("UPDATE songs SET bpm = CASE title WHEN 'Steady 165' THEN 158 ELSE 80 END", 160);
		waitFor("the song near the pinned rate", 5000, () -> started("Steady 165"));
		assertFalse(started("Click 120"));
	}

	@Test
	public void songThatWontOpenEndsAndTheNextMatchPlays() throws Exception {
		// Robolectric's ShadowMediaPlayer throws this IOException when the steady file is set as
		// data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(musicDir, "steady165.mp3").getPath()), new IOException("gone"));
		pinned("UPDATE songs SET bpm = CASE title WHEN 'Steady 165' THEN 165 ELSE 160 END", 165);
		// With a cue of 165, Steady 165 matches first and Click 120 at 160 is the next nearest;
		// the STARTED event of the failing song is still expected.
		waitFor("the next match", 5000, () -> started("Click 120"));
		assertTrue(started("Steady 165"));
	}

	@Test
	public void silentSensorSendsTheEmptyResultAndAWarning() throws Exception {
		MainProductionActivity activity = startApp();
		TaldaVioService service = listenTo(activity);
		service.changeState(ServiceMode.FREE, PlayState.PLAYING);

		// No sensor events are sent here; up to 8 s are given for the empty result, then 2 s more
		// for the dialog.
		waitFor("the empty result", 8000, () -> cues.contains(StrideResult.EMPTY));
		waitFor("the warning", 2000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getText(R.string.sensors_not_working).toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void stateTableRejectsHoldInTrainingAndTheRunPageFollows() throws Exception {
		MainProductionActivity activity = startApp();
		TaldaVioService service = activity.playerService;
		RunFragment run = page(activity, 1);

		// A plan is set before training mode is requested; the first loaded plan is used.
		service.setTrainingPlan((TrainingPlan) TrainingPlan.loadAll().get(0));
		// Entering training always starts stopped.
		service.changeState(ServiceMode.TRAINING, PlayState.PLAYING);
		assertEquals(PlayState.STOPPED, service.getState());
		// The second request, from STOPPED, does reach PLAYING; HOLD is then refused and the state
		// stays PLAYING.
		service.changeState(ServiceMode.TRAINING, PlayState.PLAYING);
		service.changeState(ServiceMode.TRAINING, PlayState.HOLD);
		assertEquals(PlayState.PLAYING, service.getState());
		// The toggles are checked only after pump(), in both halves of the test.
		pump();
		assertTrue(run.trainingModeToggle.isChecked());
		assertFalse(run.freeModeToggle.isChecked());
		assertFalse(run.holdToggle.isEnabled());
		assertTrue(run.skipButton.isEnabled());

		// Leaving training for FREE and STOPPED flips the toggles back and disables skip.
		service.changeState(ServiceMode.FREE, PlayState.STOPPED);
		pump();
		assertTrue(run.freeModeToggle.isChecked());
		assertFalse(run.trainingModeToggle.isChecked());
		assertFalse(run.skipButton.isEnabled());
	}

}
