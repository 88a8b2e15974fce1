package taldavio.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import taldavio.activity.fragment.ProgressFragment;
import taldavio.activity.fragment.RunFragment;
import taldavio.services.RemoteControlReceiver;
import taldavio.services.ScanService;
import taldavio.services.TaldaVioService;

import net.taldavio.one.R;

/**
 * The main screen: the pages in a ViewPager, with the progress panel above them.
 */
public class MainProductionActivity extends FragmentActivity {

	/**
	 * Set while the activity exists, so media buttons can reach it.
	 */
	public static MainProductionActivity instance;

	/**
	 * Null until the service connection hands over the binder, and null again after the service
	 * disconnects.
	 */
	public TaldaVioService playerService;
	public ViewPager viewPager;
	View progressPanel;
	private ServiceConnection serviceConnection = new MainServiceConnection(this);
	private ComponentName mediaButtonReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;

		progressPanel = findViewById(R.id.progressPanel);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// All pages stay alive, so the run page keeps its service while another page shows.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		// On recreation the fragment manager restores the progress fragment it already holds;
		// adding it again would stack a second one in the panel.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.progressPanel, new ProgressFragment()).commit();
		}

		// Registered here and unregistered in onDestroy with this same component name.
		mediaButtonReceiver = new ComponentName(this, RemoteControlReceiver.class);
		((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(mediaButtonReceiver);
		// Released in onDestroy; BIND_AUTO_CREATE starts the service if it is not running.
		bindService(new Intent(this, TaldaVioService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reads the library; a completed scan starts the tempo detection.
		startService(new Intent(this, ScanService.class));
	}

	@Override
	protected void onDestroy() {
		((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		unbindService(serviceConnection);
		// Clears the reference only if no newer activity has already put itself there.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The run page, page 1 of the pager.
	 */
	private RunFragment getRunFragment() {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; this
		// returns null while no fragment with that tag exists.
		return (RunFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
	}

	public void togglePlayback() {
		getRunFragment().togglePlayback();
	}

	public void skipSong() {
		getRunFragment().skipTrack();
	}

	/**
	 * Starts the current song again from its beginning.
	 */
	public void previousSong() {
		playerService.restartSong();
	}

	public void showProgressPanel() {
		// runOnUiThread lets callers on other threads show or hide the panel.
		runOnUiThread(new PanelVisibilityRunnable(this, View.VISIBLE));
	}

	public void hideProgressPanel() {
		runOnUiThread(new PanelVisibilityRunnable(this, View.GONE));
	}
}
