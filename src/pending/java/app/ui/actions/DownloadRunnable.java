/*
 * Works on a download session and an activity, with the kind set by constructor argument order:
 * (activity, session) is kind 0 and (session, activity) is kind 1. Kind 0 passes the activity and
 * DbQueryBlock instances 25 and 26 to com.bumptech.glide.f_2.J. When that returns a dialog, kind 0
 * sets a ClickDispatcher of kind 12 on it. Kind 1 closes the session's dialog if it is showing,
 * then shows an ActionDialog built from a LazyFactory of kind 11.
 */
package app.ui.actions;

import app.tasks2.ClickDispatcher;

import app.download.ui.TaskCallback;

import app.factory.LazyFactory;

import app.ui.main.MotherActivity;

import continuation.DbQueryBlock;

import dialogs.ActionDialog;

import app.browser.DialogBuilder;

public final class DownloadRunnable implements TaskCallback {
    public final MotherActivity activity;
    public final DownloadSession owner;
    public final int kind;

    public DownloadRunnable(MotherActivity motherActivity, DownloadSession downloadSession) {
        kind = 0;
        this.activity = motherActivity;
        this.owner = downloadSession;
    }

    @Override
    public final void run() {
        int i = kind;
        MotherActivity activity = this.activity;
        DownloadSession owner = this.owner;
        switch (i) {
            case 0:
                DbQueryBlock onPositiveButtonClick = new DbQueryBlock(25);
                DbQueryBlock onNegativeButtonClick = new DbQueryBlock(26);
                DialogBuilder shownDialog = com.bumptech.glide.f_2.J(activity, false, null, null, null, onPositiveButtonClick, null, null, onNegativeButtonClick, null, 121726);
                // A null result leaves no dialog to attach the listener to, so that step is
                // skipped.
                if (!(shownDialog == null)) {
                    shownDialog.setListener(new ClickDispatcher(12, owner, shownDialog));
                }
                break;
            default:
                DialogBuilder dialog = owner.dialog;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                LazyFactory factory = new LazyFactory(owner, 11);
                new ActionDialog(activity, factory).show();
        }
    }

    public DownloadRunnable(DownloadSession downloadSession, MotherActivity motherActivity) {
        kind = 1;
        this.owner = downloadSession;
        this.activity = motherActivity;
    }

}
