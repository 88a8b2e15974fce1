/*
 * Stand-in for Android's media provider (authority "media"), which a phone has and Robolectric
 * does not. The launcher and the tests register it; the app on a phone uses the real one.
 * It serves a music folder: every audio file below it is a row of audio media, with artist, title
 * and duration read from its ID3 tags, and every .m3u file is a playlist of the files it lists.
 * Queries apply their projection and a selection of terms joined by AND.
 */
package taldavio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProviderStandIn extends ContentProvider {

	static final String[] AUDIO_COLUMNS = { "_id", "artist", "title", "_data", "mime_type", "duration", "is_music" };
	static final String[] PLAYLIST_COLUMNS = { "_id", "name" };
	static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(>=|<=|!=|=|>|<)\\s*(.+?)\\s*");

	private static File folder = new File(System.getProperty("taldavio.music", "music"));

	/** Sets the music folder that the provider serves. */
	public static void setFolder(File musicFolder) {
		folder = musicFolder;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		List<File> audio = listFiles(folder, false);
		List<Object[]> rows = new ArrayList<Object[]>();
		String[] columns = AUDIO_COLUMNS;
		if (segments.size() == 3 && segments.get(2).equals("media")) {
			for (File file : audio) {
				rows.add(audioRow(audio, file));
			}
		} else if (segments.size() == 3 && segments.get(2).equals("playlists")) {
			columns = PLAYLIST_COLUMNS;
			List<File> playlists = listFiles(folder, true);
			for (int i = 0; i < playlists.size(); i++) {
				rows.add(new Object[] { i + 1, playlists.get(i).getName().replaceFirst("\\.m3u$", "") });
			}
		} else if (segments.size() == 5 && segments.get(4).equals("members")) {
			List<File> playlists = listFiles(folder, true);
			int index = Integer.parseInt(segments.get(3)) - 1;
			if (index >= 0 && index < playlists.size()) {
				for (File member : readPlaylist(playlists.get(index))) {
					if (audio.contains(member)) {
						rows.add(audioRow(audio, member));
					}
				}
			}
		} else {
			return null;
		}
		String[] shown = projection == null ? columns : projection;
		MatrixCursor cursor = new MatrixCursor(shown);
		for (Object[] row : rows) {
			if (matches(row, columns, selection, selectionArgs)) {
				Object[] values = new Object[shown.length];
				for (int i = 0; i < shown.length; i++) {
					values[i] = row[Arrays.asList(columns).indexOf(shown[i])];
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	/** The audio files, or with playlists true the .m3u files, below the folder, sorted by path. */
	static List<File> listFiles(File dir, boolean playlists) {
		List<File> result = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				String name = child.getName().toLowerCase();
				if (child.isDirectory()) {
					result.addAll(listFiles(child, playlists));
				} else if (playlists ? name.endsWith(".m3u") : mimeType(name) != null) {
					result.add(child.getAbsoluteFile());
				}
			}
		}
		return result;
	}

	static String mimeType(String name) {
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".wav")) return "audio/x-wav";
		if (name.endsWith(".ogg")) return "application/ogg";
		return null;
	}

	static Object[] audioRow(List<File> audio, File file) {
		String artist = "<unknown>";
		String title = file.getName().replaceFirst("\\.[^.]*$", "");
		long duration = 0;
		try {
			Mp3File mp3 = new Mp3File(file.getPath());
			duration = mp3.getLengthInMilliseconds();
			ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
			if (tag != null && tag.getArtist() != null) artist = tag.getArtist();
			if (tag != null && tag.getTitle() != null) title = tag.getTitle();
		} catch (Exception e) {
			// Not a readable MP3: the file name stands for the title.
		}
		return new Object[] { audio.indexOf(file) + 1, artist, title, file.getPath(),
				mimeType(file.getName().toLowerCase()), duration, 1 };
	}

	static List<File> readPlaylist(File playlist) {
		List<File> members = new ArrayList<File>();
		try {
			for (String line : Files.readAllLines(playlist.toPath())) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					File member = new File(line.trim());
					members.add((member.isAbsolute() ? member : new File(playlist.getParentFile(), line.trim())).getAbsoluteFile());
				}
			}
		} catch (IOException e) {
			// An unreadable playlist has no members.
		}
		return members;
	}

	static boolean matches(Object[] row, String[] columns, String selection, String[] args) {
		if (selection == null || selection.trim().length() == 0) {
			return true;
		}
		int argIndex = 0;
		for (String term : selection.split("(?i)\\s+and\\s+")) {
			Matcher m = TERM.matcher(term);
			if (!m.matches()) {
				throw new IllegalArgumentException("Unsupported selection: " + term);
			}
			String value = m.group(3).equals("?") ? args[argIndex++] : m.group(3).replaceAll("^'|'$", "");
			Object cell = row[Arrays.asList(columns).indexOf(m.group(1))];
			int cmp;
			try {
				cmp = Double.compare(Double.parseDouble(String.valueOf(cell)), Double.parseDouble(value));
			} catch (NumberFormatException e) {
				cmp = String.valueOf(cell).compareTo(value);
			}
			String op = m.group(2);
			boolean ok = op.equals("=") ? cmp == 0 : op.equals("!=") ? cmp != 0 : op.equals(">") ? cmp > 0
					: op.equals("<") ? cmp < 0 : op.equals(">=") ? cmp >= 0 : cmp <= 0;
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The media stand-in is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The media stand-in is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The media stand-in is read-only");
	}
}
