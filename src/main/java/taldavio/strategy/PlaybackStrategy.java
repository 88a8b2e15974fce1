/*
 * Base for strategies that choose songs from stride samples: it holds the engine, library, current
 * song and latest sample, and registers a StrategyListener on the engine so playback events reach
 * the subclass hooks. start and stop only set the running flag.
 */
package taldavio.strategy;

import taldavio.dispatch.Listener;
import taldavio.detect.stride.StrideResult;
import taldavio.library.MusicLibrary;
import taldavio.library2.Song;
import taldavio.player.PlaybackEngine;

public abstract class PlaybackStrategy {

    private Listener listener = new StrategyListener(this);
    protected PlaybackEngine player;
    protected MusicLibrary library;
    protected Song winner;
    protected StrideResult sample;
    protected boolean running;

    public PlaybackStrategy(PlaybackEngine player, MusicLibrary library) {
        this.player = player;
        this.library = library;
        player.addListener(listener);
    }

    public abstract void onSongEnded();

    public abstract void onStopped();

    public abstract void onInterrupted();

    public abstract void onSongChanged();

    public void start() {
        running = true;
    }

    public void restart() {
        start();
        // Replays the stored sample, possibly null, so a subclass can act on it now that running
        // is set.
        setSample(sample);
    }

    public void stop() {
        running = false;
    }

    /**
     * The listener that keeps this strategy on its own engine's events.
     */
    public Listener getListener() {
        return listener;
    }

    public StrideResult getSample() {
        return sample;
    }

    public void reset() {
        onSongChanged();
    }

    protected void setWinner(Song song) {
        winner = song;
        player.play(song);
    }

    protected void recordWinner(Song song) {
        if (song != null) {
            // Stamps the time in milliseconds and saves through the shared library instance, not
            // the library field.
            song.lastPlayed = System.currentTimeMillis();
            song.playCount++;
            MusicLibrary.getInstance().saveSong(song);
        }
    }

    public void setSample(StrideResult sample) {

        this.sample = sample;
    }
}
