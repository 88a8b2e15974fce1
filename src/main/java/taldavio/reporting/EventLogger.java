package taldavio.reporting;

import android.preference.PreferenceManager;

import taldavio.app.TaldaVio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.taldavio.one.R;

/**
 * Reports found tempos to the online tempo database, one at a time off the calling thread.
 */
public class EventLogger {

	private static EventLogger instance;

	/**
	 * One thread, so reports go out one after another in the order they were logged.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static synchronized EventLogger getInstance() {
		if (instance == null) {
			instance = new EventLogger();
		}
		return instance;
	}

	/**
	 * The address of the online tempo database, from the tempo_server_url setting.
	 */
	public static String getServerUrl() {
		return PreferenceManager.getDefaultSharedPreferences(TaldaVio.getAppContext()).getString("tempo_server_url",
				TaldaVio.getAppContext().getString(R.string.tempo_server_url));
	}

	public void log(SongTableSchema row) {
		// The address is read at each call, so a changed setting applies to later reports.
		sender.execute(new ReportTask(row, getServerUrl()));
	}
}
