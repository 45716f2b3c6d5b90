package app.ui.tutorial;

import app.tasks2.MediaUiUtils;

import app.core.bases.BaseActivity;

import app.convert.ClickHandler;

import app.browser.DialogBuilder;

import app.download.ui.LogHelper;

import com.aio.video_downloader.R;

import java.lang.ref.WeakReference;

/**
 * Holds a value together with a tag that selects which of the implemented roles an instance plays.
 * Built here with its tag-0 role only, the Instagram tutorial dialog; the whole merged class, with
 * its library roles, waits in src/pending/java.
 */
public final class TaggedHolder {

    /**
     * Selects the role. Tag 0 holds a DialogBuilder.
     */
    public final int tag;
    public Object value;

    public TaggedHolder(BaseActivity activity) {
        tag = 0;
        new LogHelper(TaggedHolder.class);
        BaseActivity weakActivity = new WeakReference<>(activity).get();
        DialogBuilder dialog = new DialogBuilder(weakActivity);
        value = dialog;

        // With no activity, the dialog exists but gets no layout, cancel setting or click handler.
        if (weakActivity == null) {
            return;
        }

        // Set dialog layout
        dialog.setContentLayout(R.layout.dialog_instagram_tutorial_1);
        dialog.setCancelable(true);
        setupUi(dialog);
    }

    private void setupUi(DialogBuilder dialog) {
        // Only the positive-button container gets a handler, built with this holder and mode 24.
        MediaUiUtils.setClickListenerForIds(new ClickHandler(this, 24), dialog.getView(), R.id.btn_dialog_positive_container);
    }
}
