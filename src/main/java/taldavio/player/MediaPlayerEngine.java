/*
 * Plays songs through Android's MediaPlayer, reusing one player for every song by resetting it
 * before each load. Loading is synchronous through prepare, so play blocks until the file is
 * ready. Completion callbacks and load failures both become SONGENDED events on the engine's
 * asynchronous dispatch.
 */
package taldavio.player;

import android.media.MediaPlayer;

import taldavio.library2.Song;

import java.io.IOException;

public class MediaPlayerEngine extends PlaybackEngine implements MediaPlayer.OnCompletionListener {

    MediaPlayer player;
    
    /**
     * Registers this engine so the player's completion callback reaches onCompletion.
     */
    public MediaPlayerEngine() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }
    
    @Override
    public void play(Song song) {
        // Events go out before loading, so listeners hear STARTED even if the data source then
        // fails to open; such a song is then reported as ended.
        super.startSong(song);
        // reset returns the player to its idle state, which setDataSource needs before a new song
        // can be loaded.
        player.reset();
        try {
            player.setDataSource(song.path);
            player.prepare();
            player.start();
        }
        catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            this.dispatch(new PlaybackEvent(PlaybackEventType.SONGENDED, currentSong));
        }
    }
    
    @Override
    public void seek(int positionMillis) {
        player.seekTo(positionMillis);
    }
    
    @Override
    public void pause() {
        if(isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        // Starts only when not playing, so a resume during playback leaves it as is.
        if(!isPlaying()) {
            player.start();
        }
    }
    
    @Override
    public void stop() {
        super.stop();
        player.stop();
    }
    
    @Override
    public void onCompletion(MediaPlayer completedPlayer) {
        this.dispatch(new PlaybackEvent(PlaybackEventType.SONGENDED, currentSong));
    }
    
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Stops first, which sends STOPPED, then frees the player; it can't be used after this.
     */
    @Override
    public void release() {
        stop();
        player.release();
    }
    
}
