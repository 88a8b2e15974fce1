/*
 * Posts one song row to the tempo server as a form-encoded POST to serverUrl + "/songs", running
 * as a Runnable. Any exception is printed and swallowed, so a failed report never reaches the
 * caller.
 */
package taldavio.reporting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one row to the online tempo database; a failure is only logged.
 */
class ReportTask implements Runnable {

	final SongTableSchema row;
	private final String serverUrl;

	ReportTask(SongTableSchema row, String serverUrl) {
		this.row = row;
		this.serverUrl = serverUrl;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/songs").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Each timeout is 5 s, so a stalled server ends the task with an exception instead of
			// holding its thread.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(row.toForm().getBytes("UTF-8"));
			out.close();
			// Reading the response code completes the exchange with the server; the code itself is
			// discarded.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
