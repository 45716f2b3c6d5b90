/*
 * Handles a click for a download session. Kind 0 launches a DownloadStarter for the session
 * through CoroutineRunner with zero delay, closes the session's dialog if it is showing, and hands
 * the activity to the post-action handler. Any other kind opens the session URL, with an
 * OpenVideoAction of kind 0 as the callback.
 */
package app.ui.actions;

import android.view.View;

import app.download.ui.CoroutineRunner;

import app.ui.main.MotherActivity;

import handlers.PostActionHandler;

import helpers.AppContextHolder;

import app.browser.DialogBuilder;

public final class DownloadClickListener implements View.OnClickListener {
    public final int kind;
    public final DownloadTask2 host;

    public DownloadClickListener(DownloadTask2 downloadSession, int i) {
        this.kind = i;
        this.host = downloadSession;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        DownloadTask2 downloadSession = this.host;
        switch (i) {
            case 0:
                CoroutineRunner coroutineRunner = CoroutineRunner.INSTANCE;
                CoroutineRunner.launch(
                        0L,
                        new DownloadStarter(downloadSession),
                        null);
                // The dialog is read with no null check, so the session must hold one whenever
                // kind 0 is clicked.
                DialogBuilder dialog = downloadSession.dialog;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                PostActionHandler.INSTANCE.handle(downloadSession.activity);
                break;
            default:
                String str = downloadSession.url;
                MotherActivity motherActivity = downloadSession.activity;
                // Opening needs both an activity and a non-empty URL; otherwise the click does
                // nothing.
                if (motherActivity != null && str != null && str.length() != 0) {
                    AppContextHolder.openVideo(str, motherActivity, new OpenVideoAction(motherActivity, downloadSession));
                    break;
                }
                return;
        }
    }
}
