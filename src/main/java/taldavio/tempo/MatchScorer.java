/*
 * Scores a song against a desired bpm as a weighted average of four parts: its octave distance,
 * its two recency scores, and the weight of the octave used. The weight of each part is set at
 * construction. Closer tempos give lower results, because BestOctaveScorer keeps the smallest
 * octave score. In exact mode, a non-zero octave weight returns 2 at once.
 */
package taldavio.tempo;

import taldavio.app.TaldaVio;
import taldavio.library2.Song;

public class MatchScorer extends ScorerBase {

    
    BestOctaveScorer octave;
    RecencyScorer shortRecency;
    RecencyScorer longRecency;
    float weightSum;
    float octaveWeight;
    float bestOctaveWeight;
    float shortWeight;
    float longWeight;


    public MatchScorer(final float octaveWeight, final float bestOctaveWeight, 
                       final float shortWeight, final float longWeight,
                       final boolean exactMode) {
      // Builds the three sub-scorers before the weights are stored; exactMode must be set before
      // computeWeightSum reads it.
      this();
      this.octaveWeight     = octaveWeight;
      this.bestOctaveWeight = bestOctaveWeight;
      this.shortWeight      = shortWeight;
      this.longWeight       = longWeight;
      this.exactMode        = exactMode;
      this.computeWeightSum();
    } // end constructor


    public MatchScorer() {
        octave       = new BestOctaveScorer();
        shortRecency = new RecencyScorer(TaldaVio.getShortRecencyMillis());
        longRecency  = new RecencyScorer(TaldaVio.getLongRecencyMillis());
    } // end default constructor


    private void computeWeightSum() {
        weightSum = octaveWeight + shortWeight + longWeight;
        // In exact mode the octave-weight term is zero whenever a weighted sum is returned, since
        // a non-zero weight returns 2 first, so its weight stays out of the divisor. For example,
        // weights 1, 1, 1 and 1 give a sum of 4, or 3 in exact mode.
        if (!exactMode) {
          weightSum += bestOctaveWeight;
        }
    }


    /**
     * Scores a song based on its bpm vs. a desired bpm and the song's play time,
     * taking the best of the legal octaves.
     */
    @Override
    public float score(final Song song, final float desiredBpm) {
        // This call sets the scorer's best octave, which bestWeight reads on the next line, so the
        // two calls must stay in this order.
        final float thisBest    = octave.score(song, desiredBpm);
        final float bestOctaveWeight = octave.bestWeight();
        if (exactMode && (bestOctaveWeight != 0)) {
          return 2;
        }
        final float shortRecency = this.shortRecency.score(song, desiredBpm);
        final float longRecency  = this.longRecency.score(song, desiredBpm);

        return (octaveWeight     * thisBest
              + shortWeight      * shortRecency
              + longWeight       * longRecency
              + bestOctaveWeight * this.bestOctaveWeight) / weightSum;
    } // end score()
    

    /**
     * Computes the weighted score of the given song at the given octave.
     */
    @Override
    public float score(final Song song, final float desiredBpm, final int octave) {
        // The level weight is the given octave's own.
        final float thisBest         = this.octave.score(song, desiredBpm, octave);
        final float bestOctaveWeight = this.octave.weightForOctave(octave);
        if (exactMode && (bestOctaveWeight != 0)) {
          return 2;
        }
        final float shortRecency = this.shortRecency.score(song, desiredBpm);
        final float longRecency  = this.longRecency.score(song, desiredBpm);

        return (octaveWeight     * thisBest
              + shortWeight      * shortRecency
              + longWeight       * longRecency
              + bestOctaveWeight * this.bestOctaveWeight) / weightSum;
    } // end method score()

}
