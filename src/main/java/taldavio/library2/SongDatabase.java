/*
 * Implements SongLibrary on the SQLite "songs" table, taken from DatabaseHolder when an instance
 * is constructed. songFromCursor turns rows into Song objects, and a song's identity for lookup,
 * update and save is its artist, title and duration. Playlist subclasses reuse the database field
 * and songFromCursor for their own queries.
 */
package taldavio.library2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import taldavio.db.DatabaseHolder;

public class SongDatabase implements SongLibrary {

	SQLiteDatabase database;
	
	public SongDatabase() {
		
		database = DatabaseHolder.getInstance().getDatabase();
	}

	@Override
	public Song getSongById(int id) {
		// Returns null when no row has that id.
		Cursor cursor = database.query("songs", null, "id = " + id, null, null, null, null);
		
		Song song = null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return song;
		}
		
		song = songFromCursor(cursor);
		cursor.close();
		return song;
	}
	
	@Override
	public ScoredSong[] getSongsInBpmRange(int start, int end,
			boolean activeOnly) {
		ScoredSong[] output;
		// An empty or reversed range returns an empty array without querying. Both bounds are
		// exclusive, so 100 to 120 leaves out songs at exactly 100 or 120.
		if (start >= end) {
			output = new ScoredSong[0];
			return output;
		}
		
		String startString = Integer.toString(start);
		String endString = Integer.toString(end);
		Cursor cursor = database.query("songs", null, "bpm > ? AND bpm < ?" + 
				(activeOnly ? " AND active = 1 AND available = 1" : ""),
				new String[]{startString, endString}, null, null, null);
		output = new ScoredSong[cursor.getCount()];
		
		// The array is sized from getCount and the cursor is stepped that many times from the
		// first row, so an empty result never runs the loop.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			output[i] = scoredSongFromCursor(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		return output;
	}

	@Override
	public void updateSong(SongInfo song) {
		ContentValues values = song.toContentValues();
		// Updates every row with the same artist, title and duration, writing all fields from
		// toContentValues.
		database.update("songs", values, "artist = ? AND title = ? AND duration = " + song.duration, 
				new String[]{song.artist, song.title});
	}

	@Override
	public long insertSong(SongInfo song) {
		ContentValues values = song.toContentValues();
		return database.insert("songs", null, values);
	}

	@Override
	public void saveSong(SongInfo song) {
		// Whether a row with the same artist, title and duration already exists decides between
		// update and insert, so this path never adds a second row for an existing key.
		Song oldSong = findSong(song.artist, song.title, song.duration);
		if (oldSong != null) {
			updateSong(song);
		}
		else {
			insertSong(song);
		}
	}

	@Override
	public int[] getSongIds() {
		Cursor cursor = database.query("songs", new String[]{"id"}, null, null, null, null, null);
		int[] result = new int[cursor.getCount()];
		
		cursor.moveToFirst();
		for (int i = 0; i < result.length; i++) {
			result[i] = cursor.getInt(cursor.getColumnIndex("id"));
			cursor.moveToNext();
		}
		
		cursor.close();
		return result;
	}

	@Override
	public boolean isEmpty() {
		Cursor cursor = database.rawQuery("SELECT COUNT(*) as count FROM songs", null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		return count <= 0;
	}

	@Override
	public Song findSong(String artist, String title, int duration) {
		Cursor cursor = database.query("songs", null, "artist = ? AND title = ? AND duration = " + duration,
				new String[]{artist, title}, null, null, null, null);
		
		Song song = null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			return song;
		}
		
		song = songFromCursor(cursor);
		cursor.close();
		return song;
	}
	
	/**
	 * Booleans are stored as integers and read back as true for any non-zero value; the file path
	 * comes from the "data" column.
	 */
	protected Song songFromCursor(Cursor cursor) {
		return new Song(
				cursor.getInt(cursor.getColumnIndex("id")),
				cursor.getInt(cursor.getColumnIndex("bpm")),
				cursor.getString(cursor.getColumnIndex("artist")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getInt(cursor.getColumnIndex("playcount")),
				cursor.getString(cursor.getColumnIndex("data")),
				cursor.getString(cursor.getColumnIndex("mime")),
				cursor.getInt(cursor.getColumnIndex("reliability")),
				cursor.getInt(cursor.getColumnIndex("active")) != 0,
				cursor.getInt(cursor.getColumnIndex("duration")),
				cursor.getLong(cursor.getColumnIndex("lastPlayed")),
				cursor.getInt(cursor.getColumnIndex("available")) != 0);
	}
	
	private ScoredSong scoredSongFromCursor(Cursor cursor) {
		Song song = songFromCursor(cursor);
		return new ScoredSong(song, 0);
	}

	public Song[] getSongs() {
		return getSongsSortedBy(null);
	}

	@Override
	public int getLastSongId() {
		// Returns the highest id, or 0 when the table is empty.
		Cursor cursor = database.query("songs", new String[]{"id"}, null, null, null, null, "id DESC", "1");
		if (!cursor.moveToFirst()) {
			cursor.close();
			return 0;
		}
		
		int result = cursor.getInt(cursor.getColumnIndex("id"));
		cursor.close();
		return result;
	}

	@Override
	public void resetReliability() {
		ContentValues values = new ContentValues();
		values.put("reliability", 0);
		// Clearing reliability on songs with bpm 0 makes them match the "reliability = 0" clause
		// of getUnanalyzedSongs again.
		database.update("songs", values, "bpm = 0", null);
		
	}

	@Override
	public Song[] getUnanalyzedSongs(int reliability) {
		// For reliability 3, this selects available rows with bpm at most 0 whose reliability is 4
		// or more, or exactly 0.
		Cursor cursor = database.query("songs", null, 
				"bpm <= 0 AND (reliability > " + reliability + " OR reliability = 0) AND available = 1", 
				null, null, null, null);
		Song[] unanalyzed = new Song[cursor.getCount()];
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			unanalyzed[i] = songFromCursor(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		return unanalyzed;
	}

	public Song[] getSongsSortedBy(String key) {
		return getSongs(key, null);
	}

	@Override
	public Song[] getSongs(String key, Boolean boolVal) {
		Cursor cursor;
		
		if (boolVal == null) {
			// key is passed as the ORDER BY clause; a null key leaves the order to SQLite.
			cursor = database.query("songs", null, null, null, null, null, key);
		}
		else {
			// boolVal true selects rows with available = 1, and false selects rows with available
			// = 0.
			cursor = database.query("songs", null, "available = ?", 
					new String[]{boolVal ? "1" : "0"}, null, null, key);
		}
		
		Song[] songs = new Song[cursor.getCount()];
		
		cursor.moveToFirst();
		for (int i = 0; i < songs.length; i++) {
			songs[i] = songFromCursor(cursor);
			cursor.moveToNext();
		}
		
		cursor.close();
		return songs;
	}
}
