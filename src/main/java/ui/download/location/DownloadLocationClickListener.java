/*
 * Handles a tap on one of the two download-location choices and selects it in the shared settings,
 * then redraws the two radio icons through the StringSplitter state. Mode 0 selects location 1
 * directly; any other mode selects location 2 only when storage permission is granted and
 * otherwise opens a permission dialog whose positive button is wired to a
 * SettingsApplyClickListener.
 */
package ui.download.location;

import android.view.View;
import android.widget.ImageView;

import app.activity.callbacks.ActivityHook;
import app.browser.DialogBuilder;
import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.storage.StorageUtilsKt;

import app.util2.StringUtils;

import settings.BrowserSettingsCallbacks;

import com.aio.video_downloader.R;
import com.bumptech.glide.f_2;

import container.AIOContainer;

public final class DownloadLocationClickListener implements View.OnClickListener {
    /**
     * Fixed per instance: 0 for the internal choice, any other value for the choice that needs
     * storage permission.
     */
    public final int mode;
    public final StringSplitter locationState;
    public final ImageView internalButton;
    public final ImageView externalButton;

    public DownloadLocationClickListener(StringSplitter locationState, ImageView internalButton, ImageView externalButton, int mode) {
        this.mode = mode;
        this.locationState = locationState;
        this.internalButton = internalButton;
        this.externalButton = externalButton;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                StringSplitter state = this.locationState;
                ImageView internal = this.internalButton;
                ImageView external = this.externalButton;

                AIOApp.settings.defaultDownloadLocation = 1;

                // updateRadioButtons reads the location back from settings, so it must run after
                // the assignment above to check the right icon.
                state.updateRadioButtons(internal, external);
                break;
            }
            default: {
                StringSplitter state = this.locationState;
                ImageView internal = this.internalButton;
                ImageView external = this.externalButton;

                AIOApp application = AIOContainer.getAppInstance();
                final boolean has_permission = StorageUtilsKt.getHasStoragePermission(application);
                if (has_permission) {
                    AIOApp.settings.defaultDownloadLocation = 2;

                    state.updateRadioButtons(internal, external);
                } else {
                    // The activity is held through a weak reference and may be gone, so the
                    // toolbar is reset only when it still exists.
                    BaseActivity activity = state.getActivity();
                    if (activity != null) {
                        ActivityHook.resetToolbar(activity);
                    }
                    DialogBuilder dialog = f_2.m(
                            state.getActivity(),
                            false,
                            StringUtils.getAppString(R.string.title_permission_needed),
                            null, null, null, false,
                            new BrowserSettingsCallbacks(26), null, null, null, null, 129906
                    );
                    // A null builder means no dialog is shown and the location stays unchanged.
                    if (dialog != null) {
                        dialog.setOnClickForPositiveButton(new SettingsApplyClickListener(dialog, state));
                        dialog.show();
                    }
                }
                break;
            }
        }
    }
}
