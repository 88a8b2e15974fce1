/*
 * Queries the server named by the tempo_server_url setting at /tempo with the URL-encoded artist
 * and title and the raw duration, and reads the first line of a 200 response as the bpm; any other
 * status gives 0.
 */
package taldavio.exec.tasks;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import taldavio.library2.Song;
import taldavio.reporting.EventLogger;

/**
 * Asks the online tempo database for the song by artist, title and duration.
 */
public class OnlineCommand extends DetectionListener {

	/**
	 * Batch priority is 100 - 30 = 70, the lowest of the three tasks, so it runs first.
	 */
	public static final int TYPE_ID = 30;

	public OnlineCommand(Song song, boolean requested) {
		super(song, requested);
	}

	@Override
	protected int detect() throws Exception {
		URL url = new URL(EventLogger.getServerUrl() + "/tempo?artist=" + URLEncoder.encode(song.artist, "UTF-8")
				+ "&title=" + URLEncoder.encode(song.title, "UTF-8") + "&duration=" + song.duration);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			// An empty body or a non-numeric line throws here, and DetectionListener.run catches
			// it and delivers 0.
			return Integer.parseInt(reader.readLine().trim());
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public String getName() {
		return "Online";
	}

	@Override
	public int getUnits() {
		return 1;
	}

	@Override
	public String getStatus() {
		return "Looking up tempo online";
	}
}
