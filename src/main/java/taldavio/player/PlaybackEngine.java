/*
 * Common base for playback engines: each one is an asynchronous dispatcher sending PlaybackEvents
 * about the current song to its listeners.
 */
package taldavio.player;

import taldavio.library2.Song;
import taldavio.dispatch.AsyncDispatcher;

public abstract class PlaybackEngine extends AsyncDispatcher {

    Song currentSong;
    
    /**
     * Reports the old song as interrupted only if one is still playing, then STARTED for the new
     * one, and only then makes it current.
     */
    protected void startSong(Song song) {
        if(isPlaying()) {
            this.dispatch(new PlaybackEvent(PlaybackEventType.SONGINTERRUPTED, currentSong));
        }
        this.dispatch(new PlaybackEvent(PlaybackEventType.STARTED, song));
        currentSong = song;
    }
    
    public abstract void pause();
    
    public abstract void resume();
    
    /**
     * Only sends STOPPED; subclasses stop the audio themselves.
     */
    public void stop() {
        this.dispatch(new PlaybackEvent(PlaybackEventType.STOPPED, currentSong));
    }
    
    public abstract void play(Song song);
    
    public abstract void seek(int positionMillis);
    
    public abstract boolean isPlaying();
    
    public abstract void release();
    
}
