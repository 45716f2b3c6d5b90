/*
 * Connects a media TimeBar to the activity's player. Only the end of a drag acts: it seeks to the
 * released position unless the scrub was cancelled. Start and move events do nothing, so the
 * player keeps its position until release.
 */
package app.player.listeners;

import androidx.media3.ui.TimeBar;
import app.ui.others.media_player.MediaPlayerActivity;

public final class PlaybackListener implements TimeBar.OnScrubListener {
    public final MediaPlayerActivity activity;

    public PlaybackListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens on press; playback goes on at its current point.
     */
    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubStart(TimeBar timeBar, long position) {
    }

    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubStop(TimeBar timeBar, long position, boolean cancelled) {
        // A cancelled seek leaves playback untouched. Otherwise the player seeks to the position.
        if (!cancelled) {
            this.activity.getPlayer().seekTo(position);
        }
    }

    @Override // androidx.media3.ui.TimeBar.OnScrubListener
    public final void onScrubMove(TimeBar timeBar, long position) {
    }
}
