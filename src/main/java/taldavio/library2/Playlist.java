/*
 * Keeps songs in memory in a set ordered by BpmComparator and answers SongLibrary queries from
 * that set instead of from the database; subclasses fill the set in load. Writes go through
 * saveSong, which updates the in-memory copy and then the inherited database.
 */
package taldavio.library2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Abstraction of a collection of Song.
 * 
 * In-memory collection sorted by bpm, then id.
 */
public abstract class Playlist extends SongDatabase {
  
    protected String name;
    protected SortedSet songs;
    protected boolean loaded;
    
    /**
     * @param name identifier for this playlist
     */
    public Playlist(String name) {
        super();
        this.name = name;
        // Membership in this set is decided by bpm and id, not by equals, so a song's bpm or id
        // must not change while the song is in the set.
        this.songs = new TreeSet(new BpmComparator(this));
    }
    
    public abstract void load(SongLibrary library);
    
    @Override
    public ScoredSong[] getSongsInBpmRange(int start, int end, boolean activeOnly) {
        ArrayList songsInRange = new ArrayList();
        // The set is ascending by bpm, so the loop stops at the first song above end. Both bounds
        // are inclusive: start 100 and end 120 keep songs at 100 and at 120, and every result has
        // score 0.
        for (Song song : (SortedSet<Song>)songs) {
            if (song.bpm > end) {
                break;
            }
            
            if (song.bpm < start) {
                continue;
            }
            if (!activeOnly || (song.active && song.available)) {
                songsInRange.add(new ScoredSong(song, 0));
            }
        }
        ScoredSong[] output = new ScoredSong[songsInRange.size()];
        return (ScoredSong[])songsInRange.toArray(output);
    }

    @Override
    public int[] getSongIds() {
        int[] result = new int[(songs.size())];
        int index = 0;
        for (Song song:(SortedSet<Song>)songs) {
            result[index] = song.id;
            index++;
        }
        return result;
    }
    
    @Override
    public Song[] getSongs() {
        Song[] result = new Song[(songs.size())];
        int index = 0;
        for (Song song:(SortedSet<Song>)songs) {
            result[index] = song;
            index++;
        }
        return result;
    }

    @Override
    public Song[] getSongsSortedBy(String sortKey) {
        Song[] result = getSongs();
        // Copies the set into an array first. Arrays.sort on objects is stable, so songs the
        // comparator treats as equal keep their bpm order.
        Arrays.sort(result, new SortKeyComparator(this, sortKey));
        return result;
    }

    @Override
    public Song[] getUnanalyzedSongs(int reliability) {
        ArrayList unanalyzed = new ArrayList();
        for (Song song:(SortedSet<Song>)songs) {
    		if (song.bpm <= 0 && (song.reliability > reliability || song.reliability == 0) && song.available) {
    			unanalyzed.add(song);
    		}
    	}
    	
        return (Song[])unanalyzed.toArray(new Song[unanalyzed.size()]);
    }
    
    @Override
    public Song[] getSongs(String key, Boolean boolVal) {
        // boolVal has no effect here; every song in the set is returned.
        return getSongsSortedBy(key);
    }
    
    @Override
    public void saveSong(SongInfo song) {
        Song old = null;
        // Linear search with SongInfo.equals, which matches artist, title and duration. The later
        // remove and re-add places the new copy by its own bpm rather than the old one's.
        for (Song oldSong:(SortedSet<Song>)songs) {
            if (oldSong.equals(song)) {
                old = oldSong;
                break;
            }
        }
        
        // Replaces the in-memory copy only when it was present and a Song is given; a plain
        // SongInfo leaves it in place. The database is updated either way.
        if (old != null && song instanceof Song && songs.remove(old)) {
            songs.add((Song)song);
        }
        
        super.saveSong(song);
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public String getName() {
    	return name;
    }

}
