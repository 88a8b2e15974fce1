/*
 * Wraps a playlist held by Android's MediaStore and rebuilds its contents from the app's songs
 * table. getAllPlaylists lists every MediaStore playlist as an unloaded instance. load then reads
 * that playlist's member rows, looks each one up by artist, title and duration, and keeps only the
 * matches marked available. Identity is the MediaStore playlist id.
 */
package taldavio.library2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import taldavio.app.TaldaVio;

import java.util.ArrayList;

public class MediaStorePlaylist extends Playlist {
    
    /**
     * Returns an empty list, not null, when the resolver never yields a cursor or the table has no
     * rows.
     */
    public static ArrayList getAllPlaylists(Context context)  {
        ArrayList result = new ArrayList();
        
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI; 

        String[] cols = new String[] {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        
        Cursor cursor = null;
        final int numTries = 3;
        int i = 0;
        // Tries the query up to three times while it returns null. The 10 ms sleep runs after
        // every attempt, including a successful one, and an interrupt only ends that sleep early.
        while (cursor == null && i < numTries) {
            cursor = cr.query(uri, cols, null, null, null);
            i++;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                //no-op
            }
        }
        
        if (cursor == null) {
            return result;
        }
        
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                // Each row becomes an instance whose song set stays empty until load is called.
                result.add(new MediaStorePlaylist(name, id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        return result;
    }
    
    private int playlistId;
    
    public MediaStorePlaylist(String name, int playlistId) {
        super(name);
        this.playlistId = playlistId;
    }
    
    @Override
    public void load(SongLibrary library) {
        // Skips the query once loaded is set.
        if (loaded) {
            return;
        }
        
        Cursor cursor = TaldaVio.getAppContext()
                .getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), 
                new String[]{
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION
                }, 
                null, null, null);
        
        // The resolver may give no cursor; the playlist then stays empty.
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        
        do {
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            // Member rows are matched against the songs table rather than read directly, so a
            // member with no row of the same artist, title and duration is dropped.
            Song song = super.findSong(artist, title, duration);
            if (song != null && song.available) {
                songs.add(song);
            }
        } while (cursor.moveToNext());
        
        cursor.close();
    }
    
    @Override
    public boolean equals(Object o) {
        
        // Equality is by MediaStore playlist id alone, and hashCode matches it.
        return (o != null && o instanceof MediaStorePlaylist && ((MediaStorePlaylist)o).getPlaylistId() == playlistId);
    }
    
    @Override
    public int hashCode() {
        return playlistId;
    }
    
    public int getPlaylistId() {
        return playlistId;
    }
}
