/*
 * Plays the song whose library id arrives in the song_id extra while taps on the tap button feed
 * the shared TapTracker; the bpm label starts at the song's stored tempo. Each resume builds a
 * fresh MediaPlayer and a once-a-second Timer, and each pause cancels and releases them, so they
 * exist only while the screen is in front.
 */
package taldavio.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;

import taldavio.library.MusicLibrary;
import taldavio.library2.Song;
import taldavio.tempo.TapTracker;

import net.taldavio.one.R;

/**
 * Plays a song so the user can tap along; the taps give its tempo.
 */
public class TapActivity extends Activity {

	Song song;
	TextView bpmText;
	ProgressBar progressBar;
	TapTracker tapTracker = new TapTracker();
	private MediaPlayer player;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tap);
		song = MusicLibrary.getInstance().getSong(getIntent().getIntExtra("song_id", 0));

		((TextView) findViewById(R.id.tap_title)).setText(song.artist + " - " + song.title);
		bpmText = (TextView) findViewById(R.id.tap_bpm);
		bpmText.setText(String.valueOf(song.bpm));
		progressBar = (ProgressBar) findViewById(R.id.tap_progress);
		// One step per second of the song.
		progressBar.setMax(song.duration / 1000);

		findViewById(R.id.tap_button).setOnClickListener(new TapTimeClickListener(this));
		View.OnClickListener buttonListener = new TapButtonClickListener(this);
		findViewById(R.id.tap_save).setOnClickListener(buttonListener);
		findViewById(R.id.tap_cancel).setOnClickListener(buttonListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		player = new MediaPlayer();
		try {
			player.setDataSource(song.path);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		timer = new Timer();
		// The first tick comes after one second and then every second on the Timer's own thread,
		// matching the progress bar's one step per second; the timer starts even when the file
		// failed to open.
		timer.scheduleAtFixedRate(new ProgressTickTask(this), 1000, 1000);
	}

	@Override
	protected void onPause() {
		timer.cancel();
		player.release();
		super.onPause();
	}
}
