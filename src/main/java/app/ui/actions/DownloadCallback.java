package app.ui.actions;

import app.download.ui.TaskCallback;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import app.browser.AppConstants;

/**
 * Kind 0 shows the download-added toast. (The first commit's other kind, a dialog with
 * DialogListener 0 and 1, is selected by nothing; it waits in src/pending.)
 */
public final class DownloadCallback implements TaskCallback {
    public final DownloadTask2 holder;
    public final int kind;

    public DownloadCallback(DownloadTask2 holder, int i) {
        this.kind = i;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int i = this.kind;
        DownloadTask2 tabHolder = this.holder;
        switch (i) {
            case 0: {
                int constant = AppConstants.VALUE;
                ToastUtils.showToast(tabHolder.activity, R.string.title_download_added_successfully);
                break;
            }
            default:
                break;
        }
    }

}
