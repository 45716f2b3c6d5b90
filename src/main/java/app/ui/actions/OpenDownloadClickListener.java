/*
 * Handles a click for a conversion job. Kind 0 launches a ConvertJobBlock for the job through
 * CoroutineRunner with zero delay and hands the activity to the post-action handler. Any other
 * kind opens the job URL in its activity, with an ActionReceiver of kind 0 as the callback.
 */
package app.ui.actions;

import android.view.View;

import app.core.bases.BaseActivity;

import app.download.ui.CoroutineRunner;

import handlers.PostActionHandler;

import helpers.AppContextHolder;

public final class OpenDownloadClickListener implements View.OnClickListener {
    public final ConvertJob owner;
    public final int kind;

    public OpenDownloadClickListener(ConvertJob convertJob, int i) {
        this.kind = i;
        this.owner = convertJob;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        ConvertJob convertJob = this.owner;
        switch (i) {
            case 0:
                CoroutineRunner coroutineRunner = CoroutineRunner.INSTANCE;
                CoroutineRunner.launch(
                        0L,
                        new ConvertJobBlock(convertJob),
                        null);
                PostActionHandler.INSTANCE.handle(convertJob.activity);
                break;
            default:
                String str = convertJob.url;
                BaseActivity activity = convertJob.activity;
                // A null activity, or a null or empty URL, turns the click into a no-op.
                if (activity != null && str != null && str.length() != 0) {
                    AppContextHolder.openVideo(str, activity, new ActionReceiver(activity, 0));
                    break;
                }
                return;
        }
    }

}
