package taldavio.library2;

public interface SongLibrary {
	
	/**
	 * Returns the song from the database with the matching
	 * artist, title, and duration.
	 * Returns null if not found.
	 * 
	 * @param artist
	 * @param title
	 * @param duration
	 */
	public Song findSong(String artist, String title, int duration);
	
	/**
	 * Convenience method which updates the given song if it exists
	 * or inserts it if it does not.
	 * 
	 * @param song
	 */
	public void saveSong(SongInfo song);
	
	/**
	 * Returns unanalyzed available songs whose reliability is above the specified level or zero.
	 * @param reliability
	 */
	public Song[] getUnanalyzedSongs(int reliability);
	
    /** 
     * Returns all songs, sorted by the given sortKey, and either all, available or unavailable.
     * 
     * @param sortKey the sort key.
     * @param boolVal true = available, false = unavailable, null = all.
     * @return array of songs.
     */
	public Song[] getSongs(String sortKey, Boolean boolVal);
	
    /** 
     * Returns songs in a BPM range.
     * @param start Start bpm
     * @param end end bpm
     * @param activeOnly Whether to include only active and available songs
     * @return Array of ScoredSongs
     */
	public ScoredSong[] getSongsInBpmRange(int start, int end, boolean activeOnly);

	/** 
     * Returns song from Library given the id.
     * @param id  
     */
	public Song getSongById(int id);

	/** 
     * Updates the songs in the Library that match the artist, title and duration.
     * @param song 
     */
	public void updateSong(SongInfo song);
	
	/** 
     * Returns all song ids in the Library.
     */
	public int[] getSongIds();

	/** 
     * Inserts a new song into the Library.
     * @param song SongInfo
     */
	public long insertSong(SongInfo song);
	
	/**
	 * Whether the library is empty
	 */
	public boolean isEmpty();

	/**
	 * Returns the id of the last song added to the library
	 */
	public int getLastSongId();

	/**
	 * Sets reliability back to 0 for songs whose bpm is 0, so that analysis picks them up again.
	 */
	public void resetReliability();
}
