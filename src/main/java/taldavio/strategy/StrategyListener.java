/*
 * Routes engine events to a strategy: a started or resumed song is recorded and becomes the
 * current song, while song end, interruption and stop call the matching hooks; other types are
 * ignored.
 */
package taldavio.strategy;

import taldavio.dispatch.Listener;
import taldavio.library2.Song;
import taldavio.player.PlaybackEvent;
import taldavio.player.PlaybackEventType;

class StrategyListener implements Listener {
    final PlaybackStrategy strategy;

    StrategyListener(PlaybackStrategy playbackStrategy) {
        this.strategy = playbackStrategy;
    }

    @Override
    public void onEvent(Object e) {
        // Any object that is not a PlaybackEvent makes this cast throw ClassCastException.
        onEvent((PlaybackEvent) e);
    }

    public void onEvent(PlaybackEvent e) {
        if (e.getType() == PlaybackEventType.STARTED || e.getType() == PlaybackEventType.RESUMED) {
            final Song song = e.getSong();
            strategy.recordWinner(song);
            strategy.winner = song;
        } else if (e.getType() == PlaybackEventType.SONGENDED) {
            strategy.onSongEnded();
        } else if (e.getType() == PlaybackEventType.SONGINTERRUPTED) {
            strategy.onInterrupted();
        } else if (e.getType() == PlaybackEventType.STOPPED) {
            strategy.onStopped();
        }
    }

}
