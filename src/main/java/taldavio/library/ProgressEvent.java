/*
 * Snapshot of scan progress: rows done, row total, a status string and the song just read, if any.
 */
package taldavio.library;

import taldavio.library2.SongInfo;

public class ProgressEvent {

    public int progress;
    public int total;
    public String status;
    public SongInfo song;
    
    public ProgressEvent(int progress, int total, String status, SongInfo song) {
        this.progress = progress;
        this.total = total;
        this.status = status;
        this.song = song;
    }
    
    /**
     * True once progress equals total, as in the final DONE event; 0 of 0 also counts as complete.
     */
    public boolean isComplete() {
        return total == progress;
    }
    
}
