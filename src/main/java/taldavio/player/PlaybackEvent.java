/*
 * Pairs an event kind with the song it concerns, as the playback engines send it.
 */
package taldavio.player;

import taldavio.library2.Song;

public class PlaybackEvent {

    PlaybackEventType type;
    /**
     * Can be null, such as for STOPPED before any song was started.
     */
    Song song;
    
    public PlaybackEvent(PlaybackEventType type, Song song) {
        this.type = type;
        this.song = song;
    }
    
    public PlaybackEventType getType() {
        return this.type;
    }
    
    public Song getSong() {
        return this.song;
    }
    
}
