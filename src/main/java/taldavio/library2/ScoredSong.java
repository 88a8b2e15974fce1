/*
 * Copy of a Song that carries a float score and orders ascending by that score, so sorting puts
 * the lowest score first; equal scores compare as 0.
 */
package taldavio.library2;

public class ScoredSong extends Song implements Comparable {
    public float score;


    public ScoredSong(Song song, float score) {
        super(song);
        this.score = score;
    }


    @Override
    public int compareTo(Object other) {
    	return compareByScore((ScoredSong)other);
    }

    
    public int compareByScore(ScoredSong other) {
    	
        return score < other.score ? -1 : score > other.score ? 1 : 0;
    }


    @Override
    public String toString() {
        return (artist + " - " + title + '\n' +
                bpm                   + '\n' +
                score);
    }
}
