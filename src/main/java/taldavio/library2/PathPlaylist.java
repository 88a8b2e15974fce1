/*
 * Playlist of every available library song whose stored file path contains the given string.
 */
package taldavio.library2;

import android.database.Cursor;

public class PathPlaylist extends Playlist {
    private String path;
    
    public PathPlaylist(String path) {
        super(path);
        this.path = path;
    }
    
    @Override
    public void load(SongLibrary library) {
        if (!loaded) {
            // LIKE with % on both sides matches anywhere in the path, so "Music/Rock" also matches
            // "Music/Rockabilly/a.mp3"; a % or _ inside path also acts as a wildcard.
            Cursor cursor = database.query("songs", null, "available = 1 and data LIKE ?", 
                    new String[]{"%"+path+"%"}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            do {
                songs.add(songFromCursor(cursor));
            } while (cursor.moveToNext());
            cursor.close();
        }
    }
    
    public String getPath() {
    	return path;
    }
}
