/*
 * Kinds of events playback engines send about a song.
 */
package taldavio.player;

public enum PlaybackEventType {

    STARTED,
    RESUMED,
    SONGENDED,
    SONGINTERRUPTED,
    STOPPED
    
}
