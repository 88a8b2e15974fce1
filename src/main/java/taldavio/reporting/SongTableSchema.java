package taldavio.reporting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One row of the online tempo database: a song's tempo and how it was found.
 */
public class SongTableSchema {

	final String artist;
	final String title;
	final int bpm;
	final int typeId;
	final int versionCode;
	final int duration;

	public SongTableSchema(String artist, String title, int bpm, int typeId, int versionCode, int duration) {
		this.artist = artist;
		this.title = title;
		this.bpm = bpm;
		this.typeId = typeId;
		this.versionCode = versionCode;
		this.duration = duration;
	}

	/**
	 * The row as a form-encoded body.
	 */
	String toForm() throws UnsupportedEncodingException {
		// Artist and title are encoded so an & or = in a name cannot split the fields, and they
		// must not be null; numbers need no encoding.
		return "artist=" + URLEncoder.encode(artist, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&bpm=" + bpm + "&type=" + typeId + "&version=" + versionCode + "&duration=" + duration;
	}
}
