/*
 * Click handler for a dialog's buttons in the media player. Each branch first dismisses the dialog
 * and then acts on the activity according to kind. Kinds 1 and 3 mark the pending prompt as
 * answered and apply one of its two choices. Kinds 2 and 4 hand a PlayerFunctionCallback to
 * Dispatcher. Kind 0 and any other value leave the player with exitPlayer(false).
 */
package app.player.listeners;

import android.view.View;

import app.browser.DialogBuilder;
import app.auth.Dispatcher;
import app.ui.others.media_player.MediaPlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; selects the action in onClick.
     */
    public final int kind;
    public final DialogBuilder dialog;
    public final MediaPlayerActivity activity;

    public PlayerClickListener(DialogBuilder dialogBuilder, MediaPlayerActivity activity, int i) {
        this.kind = i;
        this.dialog = dialogBuilder;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        MediaPlayerActivity activity = this.activity;
        DialogBuilder dialogBuilder = this.dialog;
        switch (i) {
            case 0:
                // Every branch closes the dialog before anything else runs.
                dialogBuilder.dismissDialog();
                activity.exitPlayer(false);
                return;
            case 1:
                dialogBuilder.dismissDialog();
                // The prompt is recorded as settled before the choice is applied.
                activity.promptPending = false;
                activity.promptAnswered = true;
                activity.applyPrimaryChoice();
                return;
            case 2:
                dialogBuilder.dismissDialog();
                // The device asks who the user is; the number chooses the PlayerFunctionCallback
                // action that gets the answer.
                Dispatcher.dispatch(activity, new PlayerFunctionCallback(activity, 8));
                return;
            case 3:
                dialogBuilder.dismissDialog();
                activity.promptPending = false;
                activity.promptAnswered = true;
                activity.applySecondaryChoice();
                return;
            case 4:
                dialogBuilder.dismissDialog();
                // Same dispatch as kind 2, with callback action 11.
                Dispatcher.dispatch(activity, new PlayerFunctionCallback(activity, 11));
                return;
            default:
                dialogBuilder.dismissDialog();
                // Unknown kinds fall back to the same exit as kind 0.
                activity.exitPlayer(false);
                return;
        }
    }
}
