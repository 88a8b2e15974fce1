/*
 * Holds the app's single song library: a song database plus an optional substore, restored from
 * shared preferences, that narrows BPM searches, text searches and saves when set. A background
 * scan syncs the database with the device's music in the media store, inserting new songs,
 * updating changed ones and flagging vanished ones, and sends ProgressEvent objects through this
 * class's own asynchronous dispatch. Substore changes go instead through a separate event hub to
 * listeners added with registerListener. It also queues analysis tasks for unanalyzed songs and
 * builds BPM-matched playlists by searching the octaves of a target tempo.
 */
package taldavio.library;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import taldavio.app.TaldaVio;
import taldavio.exec.Sensor2;
import taldavio.exec.TaskExecutor;
import taldavio.exec.tasks.AnalysisConstants;
import taldavio.exec.tasks.DetectionListener;
import taldavio.library2.MediaStorePlaylist;
import taldavio.library2.PathPlaylist;
import taldavio.library2.Playlist;
import taldavio.library2.ScoredSong;
import taldavio.library2.Song;
import taldavio.library2.SongDatabase;
import taldavio.library2.SongInfo;
import taldavio.library2.SongLibrary;
import taldavio.tempo.MatchScorer;
import taldavio.tempo.ScorerBase;
import taldavio.util.BoundedTopList;
import taldavio.dispatch.AsyncDispatcher;
import taldavio.dispatch.Listener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import org.acra.ErrorReporter;

/**
 * Single library of songs, with an optional substore (folder or playlist) that narrows searches
 * and saves. Scan progress is sent through this dispatcher; substore changes through eventHub.
 */
public class MusicLibrary extends AsyncDispatcher {

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static MusicLibrary instance; // Only one instance may exist at a time
    
    /**
     * Separate dispatcher for substore changes; its listeners get the new Playlist, or null, from
     * setSubStore, while scan progress goes to listeners of this object itself.
     */
    private AsyncDispatcher eventHub;
    /**
     * Scores songs against a target BPM and gives the octave range that findBpmMatches walks;
     * replaceable through setTempoMatcher.
     */
    ScorerBase tempoMatcher;
    SongLibrary songStore;
    Playlist subStore; // Path inclusion and playlist, or null
    
    /**
     * The saved substore is loaded against the song database right away, as setSubStore also does
     * before a substore is put in use.
     */
    private MusicLibrary() {
        super();
        this.eventHub = new LibraryEventHub(this);
        this.tempoMatcher = new MatchScorer();
        // Create the song database
        this.songStore = new SongDatabase();
        // Load the substore configuration
        this.subStore = loadSubStore();
        if(subStore != null) {
            subStore.load(songStore);
        }
    }
    
    /**
     * Creates the instance on first use; the constructor reads shared preferences through the app
     * context, so that context must be available by then.
     */
    public static MusicLibrary getInstance() {
        if(instance == null) {
            instance = new MusicLibrary();
        }
        return instance;
    }
    
    /**
     * Rebuilds the substore from the two preference keys saveSubStore writes: type "folder" gives
     * a PathPlaylist over the stored path, type "playlist" parses the stored value as a media
     * store playlist ID, and a missing, empty or other type gives null. A non-numeric stored ID
     * makes Integer.parseInt throw NumberFormatException.
     */
    public Playlist loadSubStore() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TaldaVio.getAppContext());
        String kind = prefs.getString("subStoreType", null);
        String path = prefs.getString("subStoreSelected", null);
        Playlist substore = null;
        // No type stored: the substore stays null, meaning searches and saves use the whole
        // library.
        if(kind == null || kind.equals("")) {
        }
        else {
            if(kind.equals("folder")) {
                substore = new PathPlaylist(path);
            }
            else {
                if(kind.equals("playlist")) { // Playlist ID
                    substore = new MediaStorePlaylist(null, Integer.parseInt(path));
                }
            }
        }
        return substore;
    }
    
    /**
     * Writes the current substore in the form loadSubStore reads back; a null substore puts null
     * under both keys, which loadSubStore then reads as no substore. A Playlist of any other class
     * writes nothing, so the keys already stored stay as they were.
     */
    public void saveSubStore() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TaldaVio.getAppContext()).edit();
        if(subStore == null) {
            editor.putString("subStoreType", null);
            editor.putString("subStoreSelected", null);
        }
        else {
            if(subStore instanceof PathPlaylist) {
                editor.putString("subStoreType", "folder");
                editor.putString("subStoreSelected", ((PathPlaylist)subStore).getPath());
            }
            else {
                if(subStore instanceof MediaStorePlaylist) {
                    editor.putString("subStoreType", "playlist");
                    editor.putString("subStoreSelected", String.valueOf(((MediaStorePlaylist)subStore).getPlaylistId()));
                }
            }
        }
        // commit writes synchronously and blocks the caller until the preferences are stored.
        editor.commit();
    }
    
    /**
     * Listeners added here hear about substore changes only; scan progress goes to listeners added
     * with addListener.
     */
    public void registerListener(Listener listener) {
        this.eventHub.addListener(listener);
    }
    
    public void unregisterListener(Listener listener) {
        this.eventHub.removeListener(listener);
    }
    
    /**
     * Returns at once; each call starts its own low-priority thread running scanMediaStore.
     */
    public void startScan() {
        Thread scanThread = new ScanThread(this);
        scanThread.setPriority(Thread.MIN_PRIORITY);
        scanThread.start();
    }
    
    /**
     * Syncs the song database with the media store's music rows and reports progress through
     * dispatch; it runs on the thread startScan creates.
     */
    final void scanMediaStore() {
        ContentResolver resolver = TaldaVio.getAppContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        String[] columns = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, 
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DURATION
        };
        // The query is tried up to three times, 10 ms apart, while it keeps returning null; an
        // interrupt during the pause is ignored.
        int tries = 0;
        while(cursor == null && tries < 3) {
            cursor = resolver.query(uri, columns, MediaStore.Audio.Media.IS_MUSIC + " > 0", null, null);
            try {
                Thread.sleep(10);
            }
            catch(InterruptedException e)
            { }
            tries++;
        }
        // An empty result makes moveToFirst false, so no events are sent and the cursor is only
        // closed; a null cursor after all tries is reported silently instead.
        if(cursor != null && cursor.moveToFirst()) {
            // Ids stored before the scan, used at the end to find songs that no longer appear in
            // the media store.
            int[] existingIds = songStore.getSongIds();
            // Indexed by song id, so it needs last id + 1 slots: a last id of 41 gives 42 slots,
            // covering ids 0 to 41.
            boolean[] seen = new boolean[songStore.getLastSongId() + 1];
            // First event: progress 0 of the cursor's row count, status SCAN, no song.
            dispatch(new ProgressEvent(0, cursor.getCount(), "SCAN", null));
            int colArtist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int colTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int colPath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int colMimeType = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);      
            int colDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int counter = 0;
            do {
                SongInfo info = new SongInfo(
                    cursor.getString(colArtist), 
                    cursor.getString(colTitle),
                    cursor.getString(colPath), 
                    cursor.getString(colMimeType),
                    cursor.getInt(colDuration)
                );
                // Rows missing artist or title are reported silently and skipped; they neither
                // touch the database nor advance the counter.
                if(info.artist == null || info.title == null) {
                    ErrorReporter.getInstance().putCustomData("song", info.toString());
                    ErrorReporter.getInstance().handleSilentException(null);
                }
                else {
                    // Stored songs are matched by artist, title and duration.
                    Song song = songStore.findSong(info.artist, info.title, info.duration);
                    if(song != null) {
                        // A song found here may have been inserted earlier in this same scan with
                        // an id past the array's end; the catch skips marking it, and such an id
                        // is not in existingIds anyway.
                        try {
                            seen[song.id] = true;
                        }
                        catch (ArrayIndexOutOfBoundsException e) {
                        }
                        // Did values (i.e. duration) change?
                        if(!info.matches(song) || !song.available) {
                            // Store the values read in this scan and the availability
                            song.path = info.path;
                            song.mime = info.mime;
                            song.available = true;
                            // A song that an earlier scan flagged unavailable becomes available
                            // again here.
                            songStore.updateSong(song);
                        }
                    }
                    else {
                        // SongInfo to Song
                        song = new Song(info);
                        // Is this song eligible for playback?
                        if(info.duration < TaldaVio.getMinSongMillis() || info.duration > TaldaVio.getMaxSongMillis()) {
                            // Songs outside the app's minimum and maximum length are still stored,
                            // but inactive.
                            song.active = false;
                        }
                        // Write to database
                        song.id = (int)songStore.insertSong(song);
                    }
                    // Sends an event for the 1st, 26th, 51st counted song and so on, each with the
                    // cursor's current position and the song just read.
                    if(counter % 25 == 0) { // Limit number of events
                        dispatch(new ProgressEvent(
                            cursor.getPosition(),
                            cursor.getCount(), 
                            "SCAN", 
                            info
                        ));
                    }
                    ++counter;
                }
            }
            while(cursor.moveToNext());
            // Mark all songs that are no longer available
            for(int i = 0; i < existingIds.length; i++) {
                // Any id from the start-of-scan list that was not matched this scan is flagged
                // unavailable instead of deleted, so its stored data is kept.
                if(!seen[existingIds[i]]) {
                    Song removed = songStore.getSongById(existingIds[i]);
                    removed.available = false;
                    songStore.updateSong(removed);
                }
            }
            // Final event with progress equal to total, so isComplete is true, and status DONE.
            dispatch(new ProgressEvent(cursor.getCount(), cursor.getCount(), "DONE", null));
            cursor.close();
        }
        else {
            if(cursor == null) {
                ErrorReporter.getInstance().putCustomData("resolver", resolver.toString());
                ErrorReporter.getInstance().handleSilentException(null);
            }
            else {
                cursor.close();
            }
        }
    }
    
    /**
     * Queues an analysis task for each song below the required reliability, taking songs from the
     * substore only when the app's selected-source option is on and a substore is set, otherwise
     * from the whole database.
     */
    public void reloadPlaylist() {
        Song[] pending;
        // Choose which songs to scan (all songs in the library or the substore)
        if(TaldaVio.isOnlySelectedSourceDetection() && subStore != null) {
            pending = subStore.getUnanalyzedSongs(AnalysisConstants.REQUIRED_RELIABILITY);
        }
        else {
            pending = songStore.getUnanalyzedSongs(AnalysisConstants.REQUIRED_RELIABILITY);
        }
        // Feed the sensors the songs to scan
        TaskExecutor exe = TaskExecutor.getInstance();
        for(int i = 0; i < pending.length; i++) {
            // The sensor class is chosen from the song's current reliability value; a value with
            // no class is reported silently and that song is skipped.
            Class clazz = Sensor2.classForTypeId(pending[i].reliability);
            if(clazz == null) {
                ErrorReporter.getInstance().putCustomData("song", pending[i].toString());
                ErrorReporter.getInstance().handleSilentException(null);
            }
            else {
                try {
                    // Each sensor is built by reflection through a (Song, boolean) constructor
                    // with false as the flag; any reflection failure skips that song without a
                    // report.
                    DetectionListener sensor = (DetectionListener)clazz.getConstructor(Song.class, boolean.class).newInstance(pending[i], false);
                    exe.enqueue(sensor);
                }
                catch (IllegalArgumentException | SecurityException | InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                }
            }
        }
        // Starts whatever was queued; when no song was pending, the executor is also reset.
        exe.dispatchReady();
        if(pending.length == 0) {
            exe.reset();
        }
    }
    
    /**
     * Generate a playlist of songs 
     * Whose analyzed BPM roughly 
     * matches the target value.
     */
    public ArrayList findBpmMatches(int maxResults, float targetBpm) {
        // Created with maxResults as its bound; every scored candidate from every octave is
        // offered to it.
        BoundedTopList topList = new BoundedTopList(maxResults);
        // This is a kind of "binning" whereby the
        // Data is searched along the octaves of the
        // Target BPM in order to find good candidates.
        // All songs that are not inside this 'bin' will
        // Not be taken into account.
        int startOctave = tempoMatcher.highestOctave(targetBpm);
        // Octaves run from highest down to lowest, each scaling the target by a power of two:
        // target 120 gives 240 at octave 1 and 60 at octave -1.
        int endOctave = tempoMatcher.lowestOctave(targetBpm);
        for(int octave = startOctave; octave >= endOctave; octave--) {
            float octaveBpm = (float)Math.pow(2, octave) * targetBpm;
            // Only songs within the allowed BPM deviation around the octave BPM are considered.
            int startBpm = Math.round(octaveBpm - TaldaVio.getBpmDiffFactor() * octaveBpm);
            // Bin bounds for an octave BPM of 120 and an example diff factor of 0.05: round(114.0)
            // = 114 to round(126.0) = 126.
            int endBpm = Math.round(octaveBpm + TaldaVio.getBpmDiffFactor() * octaveBpm);
            ScoredSong[] octaveBin;
            if(subStore != null) { 
                // Search within the given substore (folder/playlist)
                octaveBin = this.subStore.getSongsInBpmRange(startBpm, endBpm, true);
            }
            else { // Substore is disabled. Search all songs.
                octaveBin = this.songStore.getSongsInBpmRange(startBpm, endBpm, true);
            }
            for(int i = 0; i < octaveBin.length; i++) {
                // Scored against the original target and this octave, then offered to the top
                // list.
                octaveBin[i].score = this.tempoMatcher.score(octaveBin[i], targetBpm, octave);
                topList.offer(octaveBin[i]);
            }
        }
        // Use the Collections class static method to sort an Arraylist.
        // This is because topList is a subclass of ArrayList!
        Collections.sort(topList);
        // The list is returned itself, sorted by the natural order of its songs.
        return(topList); 
    }
    
    /**
     * Takes effect on the next findBpmMatches call.
     */
    public void setTempoMatcher(ScorerBase tempoMatcher) {
        this.tempoMatcher = tempoMatcher;
    }
    
    /**
     * Reads the media store's playlists fresh on each call.
     */
    public ArrayList getPlaylists() {
        return(MediaStorePlaylist.getAllPlaylists(TaldaVio.getAppContext()));
    }
    
    /**
     * Loads a new substore against the database before putting it in use, then sends it, or null
     * when cleared, to hub listeners on the hub's worker thread. It is not written to preferences
     * here; saveSubStore does that.
     */
    public void setSubStore(Playlist playlist) {
        if(playlist != null) {
            playlist.load(this.songStore);
        }
        this.subStore = playlist;
        this.eventHub.dispatch(playlist);
    }
    
    /**
     * Searches the substore when one is set, else the whole database, passing the same true flag
     * to both.
     */
    public Song[] findSongs(String pattern) {
        if(this.subStore != null) {
            return(subStore.getSongs(pattern, true));
        }
        else {
            return(songStore.getSongs(pattern, true));
        }
    }
    
    /**
     * Saves go through the substore when one is set, else straight to the database.
     */
    public void saveSong(Song song) {
        if(subStore != null) {
            subStore.saveSong(song);
        }
        else {
            songStore.saveSong(song);
        }
    }
    
    /**
     * Looks in the full database whatever the substore, so songs outside it are found too.
     */
    public Song getSong(int songId) {
        return songStore.getSongById(songId);
    }
    
    public boolean hasSongs() {
        // True when the store holds at least one song.
        return !songStore.isEmpty();
    }
    
    /**
     * Delegates to the database's reliability reset; the substore is left unchanged.
     */
    public void resetStore() {
        songStore.resetReliability();
    }
    
}
