/*
 * Orders Song objects ascending by bpm, using id to break ties, and Playlist uses it as the order
 * of its TreeSet. Two songs with equal bpm and id compare as 0, so the set keeps only one of them.
 */
package taldavio.library2;

import java.util.Comparator;

class BpmComparator implements Comparator {
    
    final Playlist playlist;

    BpmComparator(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public int compare(final Object arg0, final Object arg1) {
        final Song left = (Song)arg0;
        final Song right = (Song)arg1;
        return compareByBpmThenId(left, right);
    }

    public int compareByBpmThenId(final Song left, final Song right) {
        if (left.bpm < right.bpm) return -1;
        if (left.bpm > right.bpm) return 1;
        if (left.id < right.id)   return -1;
        if (left.id > right.id)   return 1;
        return 0;
    }
}
