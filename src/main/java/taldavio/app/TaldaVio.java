package taldavio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpPostSender;

import taldavio.exec.Sensor2;
import taldavio.license.LicenseChecker;
import taldavio.services.ServiceMode;
import taldavio.zones.RunModes;

/**
 * The application: keeps the app context and hands out the settings and tuning values.
 */
@ReportsCrashes(formKey = "")
public class TaldaVio extends Application {

	private static Context appContext;

	public static int versionCode;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first: getPreferences() just below and getAppContext() callers read it, and it is
		// null before this runs.
		appContext = getApplicationContext();
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for an unknown version.
			versionCode = 0;
		}
		// Crash reports go nowhere unless the crash_report_url setting names an address.
		ACRA.init(this);
		ErrorReporter.getInstance().removeAllReportSenders();
		String reportUrl = getPreferences().getString("crash_report_url", "");
		if (reportUrl.length() > 0) {
			ErrorReporter.getInstance().addReportSender(new HttpPostSender(reportUrl, null));
		}
		RunModes.initModes();
		Sensor2.initTypes();
		// Sets libGDX's static audio backend.
		Gdx.audio = new AndroidAudio(this, new AndroidApplicationConfiguration());
	}

	public static Context getAppContext() {
		return appContext;
	}

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public static boolean isProPurchased() {
		return LicenseChecker.isPurchased();
	}

	public static boolean isKeepScreenOn() {
		return getPreferences().getBoolean("keep_screen_on", false);
	}

	public static boolean isTimeStretchEnabled() {
		return getPreferences().getBoolean("time_stretch", false);
	}

	public static boolean isSkipStrategyEnabled() {
		return getPreferences().getBoolean("skip_strategy", true);
	}

	public static boolean isOnlySelectedSourceDetection() {
		return getPreferences().getBoolean("only_selected_source", false);
	}

	/** Lowest stride or target rate per minute. */
	public static int getMinStrideRate() {
		return 40;
	}

	/** Highest stride or target rate per minute. */
	public static int getMaxStrideRate() {
		return 240;
	}

	/** Lowest song tempo the octave search reaches. */
	public static int getMinSongBpm() {
		return 60;
	}

	/** Highest song tempo the octave search reaches. */
	public static int getMaxSongBpm() {
		return 220;
	}

	/** Allowed relative tempo difference between a song and the stride. */
	public static float getBpmDiffFactor() {
		return 0.1f;
	}

	/** Weight per octave distance, for every octave the search reaches. */
	public static float[] getOctaveWeights() {
		// Returns a new array on each call, so a caller may change it freely.
		return new float[] { 0f, 0.5f, 1f, 1f, 1f };
	}

	/** Short recency decay in ms. */
	public static long getShortRecencyMillis() {
		// 60 × 60 × 1000 = 3,600,000 ms, one hour; the L keeps the product in long.
		return 60L * 60 * 1000;
	}

	/** Long recency decay in ms. */
	public static long getLongRecencyMillis() {
		// 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
		return 24L * 60 * 60 * 1000;
	}

	/** Octave score weight of the mode's song matching. */
	public static float getOctaveScoreWeight(ServiceMode mode) {
		return 1f;
	}

	/** Best-octave weight of the mode's song matching; a negative value turns exact mode on. */
	public static float getBestOctaveWeight(ServiceMode mode) {
		return 0.5f;
	}

	/** Short recency weight of the mode's song matching. */
	public static float getShortRecencyWeight(ServiceMode mode) {
		return 0.5f;
	}

	/** Long recency weight of the mode's song matching. */
	public static float getLongRecencyWeight(ServiceMode mode) {
		return 0.25f;
	}

	/** Shortest song duration in ms that stays active after a scan. */
	public static int getMinSongMillis() {
		return 30 * 1000;
	}

	/** Longest song duration in ms that stays active after a scan. */
	public static int getMaxSongMillis() {
		// 20 × 60 × 1000 = 1,200,000 ms, twenty minutes; together with the 30,000 ms minimum it
		// bounds the active songs.
		return 20 * 60 * 1000;
	}

	/** Number of detection worker threads. */
	public static int getDetectionThreads() {
		return 1;
	}

	/** Stride ring buffer length in samples, also the FFT size. */
	public static int getBufferSize() {
		// At 32 samples per second this holds 8 seconds; an FFT of 256 samples resolves 32 / 256 =
		// 0.125 Hz, 7.5 strides per minute.
		return 256;
	}

	/** Sample rate of the stride analysis in Hz. */
	public static int getSampleRate() {
		// Half of 32 Hz is 16 Hz, 960 per minute, well above the highest stride rate of 240.
		return 32;
	}

	/** Period of the stride analysis in ms. */
	public static int getAnalysisPeriodMillis() {
		return 1000;
	}

	/** Period of the sensor watchdog in ms. */
	public static int getWatchdogMillis() {
		return 2000;
	}

	/** Spectrum peak needed for any stride certainty. */
	public static float getDefaultThreshold() {
		return 50f;
	}

	/** Certainty a stride result needs to count. */
	public static float getMinCertainty() {
		return 0.3f;
	}

	/** Smoothing tolerance of the time-stretch speed. */
	public static float getTempoTolerance() {
		return 0.1f;
	}

	/** Delay before the idle progress panel hides, in ms. */
	public static int getUiDelayMillis() {
		return 3000;
	}

	/** Name of the accelerometer CSV log. */
	public static String getSensorLogFileName() {
		return "sensorlog.csv";
	}
}
