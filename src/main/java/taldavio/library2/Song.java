package taldavio.library2;

import android.content.ContentValues;

import taldavio.exec.tasks.AnalysisConstants;

/**
 * Song represents a song in the library.
 */
public class Song extends SongInfo {
	/**
	 * An id of 0 marks a song not yet read back from the database.
	 */
	public int id;
	public int bpm;
	public int playCount;
	public int reliability;
	public boolean active;
	public long lastPlayed;
	public boolean available;
	
	/**
	 * Copy constructor
	 * @param other
	 */
	public Song(Song other) {
		super(other);
		this.id = other.id;
		this.bpm = other.bpm;
		this.playCount = other.playCount;
		this.reliability = other.reliability;
		this.active = other.active;
        this.lastPlayed = other.lastPlayed;
        this.available = other.available;
	}
	
	/**
	 * Constructor from SongInfo
	 * @param other
	 */
	public Song(SongInfo other) {
		// A new song starts unanalyzed: bpm 0, reliability 0, active, available, never played.
		super(other);
		this.id = 0;
		this.bpm = 0;
		this.active = true;
		this.playCount = 0;
		this.reliability = 0;
		this.lastPlayed = 0;
		this.available = true;
	}
	
	/**
	 * Constructor from all fields
	 * 
	 * @param id
	 * @param bpm
	 * @param artist
	 * @param title
	 * @param playCount
	 * @param path
	 * @param mime
	 * @param reliability
	 * @param active
	 * @param duration
	 * @param lastPlayed
	 * @param available
	 */
	public Song(int id, int bpm, String artist, String title, int playCount, String path,
			String mime, int reliability, boolean active, int duration, long lastPlayed, boolean available) {
		super(artist, title, path, mime, duration);
		this.id = id;
		this.bpm = bpm;
		this.playCount = playCount;
		this.reliability = reliability;
		this.active = active;
        this.lastPlayed = lastPlayed;
        this.available = available;
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put("bpm",         bpm);
		values.put("playcount",   playCount);
		values.put("reliability", reliability);
		// Booleans are stored as 1/0 in the database, which is what the "available = 1" filters
		// expect.
		values.put("active",      active);
        values.put("lastPlayed",  lastPlayed);
        values.put("available",   available);
		return values;
	}
	
	public boolean isUnanalyzed() {
		// Needs both no bpm and the exact unanalyzed reliability level, which is stricter than the
		// getUnanalyzedSongs query.
		return bpm <= 0 && reliability == AnalysisConstants.UNANALYZED_RELIABILITY;
	}
	
	@Override
	public String toString(){
		// The last six fields are joined with no separators.
		return "[" + id + ", " + bpm + ", " + artist + ", " + title + ", " + playCount + ", " + path + ", " + mime + reliability + active + duration + lastPlayed + available + "]";
	} 
}
