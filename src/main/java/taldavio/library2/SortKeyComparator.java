/*
 * Orders songs for Playlist.getSongsSortedBy by title, artist or bpm, chosen by the key string.
 */
package taldavio.library2;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
    
    final Playlist playlist;
    private final String sortKey;

    SortKeyComparator(Playlist playlist, String sortKey) {
        this.playlist = playlist;
        this.sortKey = sortKey;
    }
    
    @Override
    public int compare(Object arg0, Object arg1) {
        final Song left = (Song)arg0;
        final Song right = (Song)arg1;
        return compareBySortKey(left, right);
    }

    
    public int compareBySortKey(final Song left, final Song right) {
        if (sortKey.equals("title")) {
            // String.compareTo is case-sensitive, so "Zed" sorts before "abc".
            return left.title.compareTo(right.title);
        } else if (sortKey.equals("artist")) {
            return left.artist.compareTo(right.artist);
        } else if (sortKey.equals("bpm")) {
            return Integer.valueOf(left.bpm).compareTo(right.bpm);
        }
        
        // Any other key makes every pair compare equal, which leaves a stable sort's input order
        // unchanged.
        return 0;
    }
}
