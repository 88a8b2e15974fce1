/*
 * Holds a track's artist, title, file path, MIME type and duration, and converts them to the songs
 * table's columns. equals compares only artist, title and duration, the same key the database uses
 * to find a song. matches also compares path and MIME type, and it tolerates null fields.
 */
package taldavio.library2;

import android.content.ContentValues;

public class SongInfo {
	public String artist;
	public String title;
	public String path;
	public String mime;
	public int duration;
	
	public SongInfo(SongInfo other) {
		this.artist = other.artist;
		this.title = other.title;
		this.path = other.path;
		this.mime = other.mime;
		this.duration = other.duration;
	}
	
	public SongInfo(String artist, String title, String path, String mime, int duration) {
		this.artist = artist;
		this.title = title;
		this.path = path;
		this.mime = mime;
		this.duration = duration;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("artist",   artist);
		values.put("title",    title);
		// The path is stored under the "data" column, which songFromCursor reads back into path.
		values.put("data",     path);
		values.put("mime",     mime);
		values.put("duration", duration);
		return values;
	}

	/**
	 * Compares strings by content, and the cast throws on a non-SongInfo argument.
	 */
	public boolean matches(final Object o) {
		if (this == o) return true;
		if (o == null) return false;
		SongInfo theOther = (SongInfo)o;
		return java.util.Objects.equals(this.artist, theOther.artist)
			&& java.util.Objects.equals(this.title, theOther.title)
			&& java.util.Objects.equals(this.mime, theOther.mime)
			&& java.util.Objects.equals(this.path, theOther.path)
			&& (this.duration == theOther.duration);
	}
	
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof SongInfo)) return false;
		SongInfo theOther = (SongInfo)o;
		// A Song and a SongInfo with the same three fields compare equal, whatever their path, id
		// or bpm.
		return artist.equals(theOther.artist)
				&& title.equals(theOther.title)
				&& duration == theOther.duration;
	}
	
	@Override
	public String toString () {
		return path + ", " + mime + ", " + artist + ", " + title + ", " + duration; 
	}
}
