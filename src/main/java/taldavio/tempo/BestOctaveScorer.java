package taldavio.tempo;

import taldavio.app.TaldaVio;
import taldavio.library2.Song;

/**
 *  Computes the best score for a song/seed pair over the set of legal octaves.
 */
public class BestOctaveScorer extends ScorerBase {

    /**
     * Set as a side effect of score(song, tempo) and read by bestWeight(). Before any score() call
     * it is 0.
     */
    private int bestOctave = 0;


    @Override
    public float score(final Song song, final float seedTempo) {
        final int lowestOctave  = lowestOctave(seedTempo);
        final int highestOctave = highestOctave(seedTempo);
        // Lower is better here: the score is a relative bpm difference, and the octave with the
        // smallest one wins.
        float bestScore = Float.MAX_VALUE;
        // Scanning from high to low with a strict < means a tie keeps the higher octave.
        for (int i = highestOctave; i >= lowestOctave; i--) {
            final float thisScore = score(song, seedTempo, i);
            if (thisScore < bestScore) {
                bestScore  = thisScore;
                bestOctave = i;
            }
        }
        return bestScore;
    } // end score()


    /**
     * Computes the score of the given song at the given octave.
     */
    @Override
    public float score(final Song song, 
                       final float seedTempo, 
                       final int octave) {
        // Octave n multiplies the seed tempo by 2^n. For example, seed 80 at octave 1 gives 160,
        // and a song at 150 differs by 10/160 = 0.0625 before the factor is applied.
        final float octavedTempo = (float)Math.pow(2, octave) * seedTempo;
        // A seed tempo of 0 makes this a division by zero, giving NaN or infinity.
        final float bpmDiff = Math.abs((octavedTempo - song.bpm) / octavedTempo);
        return (bpmDiff / TaldaVio.getBpmDiffFactor());
    } // end score()


    /**
     * Returns the percentage weight for a given octave.
     *
     * @param octave the octave to examine
     * @return the percentage weight
     */
    public float weightForOctave(final int octave) {
        // Negative and positive octaves share a level entry. The array must hold at least
        // |octave|+1 entries.
        return TaldaVio.getOctaveWeights()[Math.abs(octave)];
    } // end weightForOctave()


    public float bestWeight() {
        return weightForOctave(bestOctave);
    }
}
