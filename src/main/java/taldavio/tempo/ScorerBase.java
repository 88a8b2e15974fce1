package taldavio.tempo;

import taldavio.app.TaldaVio;
import taldavio.library2.Song;

public abstract class ScorerBase {
  
  /**
   * Exact mode restricts the octave search to octave 0 only.
   */
  boolean exactMode = false;


  abstract public float score(final Song song, final float seedTempo);


  abstract public float score(final Song song, final float seedTempo, final int octave);


  /**
   * Return the lowest octave to try for the given bpm: steps down until the shifted bpm
   * is no longer above TaldaVio.getMinSongBpm(). In exact mode this is octave 0.
   *
   * @param bpm a beats-per-minute value
   * @return lowest octave to try
   */
  public int lowestOctave(final float bpm) {
    int currentOctave = 0;
    // The do-while always steps at least once, so outside exact mode the result is -1 or lower,
    // even if bpm is already at or under the limit.
    if (!exactMode) { // exact mode is restricted to the one given octave 
      do {
        currentOctave--;
      } while (bpm * Math.pow(2, currentOctave) > TaldaVio.getMinSongBpm());
    }
    return currentOctave;
  } // end lowestOctave()


  /**
   * Return the highest octave to try for the given bpm: steps up until the shifted bpm
   * is no longer below TaldaVio.getMaxSongBpm(). In exact mode this is octave 0.
   *
   * @param bpm a beats-per-minute value
   * @return highest octave to try
   */
  public int highestOctave(final float bpm) {
    int currentOctave = 0;
    if (!exactMode) { // exact mode is restricted to the one given octave 
      // Always reaches at least +1 outside exact mode. A bpm of 0 or less never reaches the limit,
      // so this loop never ends.
      do {
        currentOctave++;
      } while (bpm * Math.pow(2, currentOctave) < TaldaVio.getMaxSongBpm());
    }
    return currentOctave;
  } // end highestOctave()
} // end class
