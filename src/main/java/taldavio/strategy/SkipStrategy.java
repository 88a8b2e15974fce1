/*
 * Chooses songs by stride rate while running: a certain sample plays the library's best BPM match
 * when no song is chosen, and, when skipping is enabled and the scorer gives the current song more
 * than 1, switches to a different best match. Song end or change clears the choice and replays the
 * sample.
 */
package taldavio.strategy;

import android.util.Log;

import taldavio.app.TaldaVio;
import taldavio.detect.stride.StrideResult;
import taldavio.library.MusicLibrary;
import taldavio.library2.ScoredSong;
import taldavio.tempo.BestOctaveScorer;
import taldavio.tempo.ScorerBase;
import taldavio.player.PlaybackEngine;

import java.util.ArrayList;

public class SkipStrategy extends PlaybackStrategy {
    private ScorerBase scorer = new BestOctaveScorer();

    public SkipStrategy(PlaybackEngine player, MusicLibrary library) {
        super(player, library);
    }

    @Override
    public synchronized void setSample(StrideResult sample) {
        super.setSample(sample);

        if (sample != null && sample.isCertain() && running) {
            if (winner == null) {
                // first certain song play
                ArrayList<ScoredSong> results = library.findBpmMatches(1, sample.interpolatedStrideRate);
                // An empty result leaves winner null, so the next certain sample tries again.
                if (results.size() > 0) {
                    Log.i("SkipStrategy", "Winner cost: " + results.get(0).score);
                    setWinner(results.get(0));
                }
            } else if (TaldaVio.isSkipStrategyEnabled() && scorer.score(winner, sample.interpolatedStrideRate) > 1.0f) {
                // song needs to change
                ArrayList<ScoredSong> results = library.findBpmMatches(1, sample.interpolatedStrideRate);
                if (results.size() > 0 && !results.get(0).equals(winner)) {
                    setWinner(results.get(0));
                }
            }
        }
    }

    @Override
    public void onSongEnded() {
        winner = null;
        setSample(sample);
    }

    @Override
    public void onStopped() {
        // Unlike song end, the sample is not replayed here, so no new song starts until setSample
        // runs again.
        winner = null;
    }

    @Override
    public void onInterrupted() {
    }

    @Override
    public void onSongChanged() {
        onSongEnded();
    }
}
