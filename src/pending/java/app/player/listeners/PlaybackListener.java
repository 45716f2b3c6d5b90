package app.player.listeners;

import app.player.PlaybackController;
import app.player.surface.PlayerHandle;
import app.player.surface.PlayerListener;
import app.ui.others.media_player.MediaPlayerActivity;

public final class PlaybackListener implements PlayerListener {
    public final MediaPlayerActivity activity;

    public PlaybackListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override // app.player.surface.PlayerListener
    public final void onPlaybackUpdate(PlayerHandle playerHandle, long position) {
    }

    @Override // app.player.surface.PlayerListener
    public final void onSeek(PlayerHandle playerHandle, long position, boolean cancelled) {
        // A cancelled seek leaves playback untouched. Otherwise the player seeks with command code
        // 5.
        if (!cancelled) {
            ((PlaybackController) this.activity.getPlayer()).seekWithCommand(5, position);
        }
    }

    @Override // app.player.surface.PlayerListener
    public final void onTimeUpdate(PlayerHandle playerHandle, long position) {
    }
}
