package app.player.listeners;

import app.download.ui.CompletionListener;
import app.tasks2.MediaUiUtils;
import app.ui.others.media_player.MediaPlayerActivity;

/**
 * Completion callback whose kind picks the activity action. Kinds 0 and 2 reload media, 1 resets
 * tapCount, and 3 hides the controls. Any other value exits the player.
 */
public final class PlayerActionListener implements CompletionListener {
    public final int kind;
    public final MediaPlayerActivity activity;

    public PlayerActionListener(MediaPlayerActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // app.download.ui.CompletionListener
    public final void onComplete() {
        int i = this.kind;
        MediaPlayerActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.reloadMedia();
                return;
            case 1:
                activity.setTapCount(0);
                return;
            case 2:
                activity.reloadMedia();
                return;
            case 3:
                MediaUiUtils.hideWithDefaults(4, activity.getControlsView(), true);
                return;
            default:
                activity.exitPlayer(true);
                return;
        }
    }
}
