/*
 * A TaskCallback that runs a stored Function0 for a DownloadDataModel and swallows any Exception
 * it throws. mode decides whether the model's fileName is read before or after the callback.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import app.download.ui.TaskCallback;
import kotlin.jvm.functions.Function0;

public final class ResumableNameTask implements TaskCallback {
    public final int mode;
    public final DownloadDataModel model;
    public final Function0<?> onDone;

    /**
     * Fixes mode at 0. The DownloadManager argument is accepted but not stored.
     */
    public ResumableNameTask(DownloadManager this$0, DownloadDataModel model, Function0<?> onDone) {
        this.mode = 0;
        this.model = model;
        this.onDone = onDone;
    }

    /**
     * Takes mode from the caller, and any value other than 0 picks the default branch. The
     * DownloadManager argument is not stored here either.
     */
    public ResumableNameTask(Function0<?> onDone, DownloadManager this$0, DownloadDataModel model, int mode) {
        this.mode = mode;
        this.onDone = onDone;
        this.model = model;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DownloadDataModel model = this.model;
                Function0<?> onDone = this.onDone;
                try {
                    // Reads fileName first. A null model throws here, the catch absorbs it, and
                    // onDone never runs.
                    String str = model.fileName;
                    onDone.invoke();
                } catch (Exception e) {
                }
                return;
            }
            default: {
                Function0<?> onDone = this.onDone;
                DownloadDataModel model = this.model;
                try {
                    // The callback runs first, so it still runs when model is null. The
                    // NullPointerException from the field read that follows is then swallowed.
                    onDone.invoke();
                    String str = model.fileName;
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
