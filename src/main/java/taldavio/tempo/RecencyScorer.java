package taldavio.tempo;

import taldavio.library2.Song;

/**
 * Scores recently played songs higher; the score falls linearly to zero
 * once decayMillis have passed since the song was last played.
 */ 
public class RecencyScorer extends ScorerBase {

    long decayMillis;


    public RecencyScorer(final long decayMillis) {
        this.decayMillis = decayMillis;
    } // end constructor


    @Override
    public float score(final Song song, final float seedTempo) {
        // A lastPlayed of 0 means the song has never been played, so its elapsed time is huge and
        // it scores 0. A lastPlayed in the future gives a score above 1.
        final long timeSincePlayed = System.currentTimeMillis() - song.lastPlayed;
        // For example, with a decay of 3,600,000 ms, a song played 900,000 ms ago scores 1 - 0.25
        // = 0.75.
        return (timeSincePlayed >= decayMillis) ? 0
                                                : 1 - (float)timeSincePlayed / decayMillis;
    } // end score()


    @Override
    public float score(final Song song, final float seedTempo, final int octave) {
        return score(song, seedTempo);
    }
}
