/*
 * Click handler for a dialog on the advanced download settings screen, whose behaviour is chosen
 * by the integer passed in. Action 0 opens the app's storage settings. Any other value restores
 * the download settings to fixed defaults, persists them, refreshes the screen's toggles and shows
 * a toast. Both paths dismiss the dialog afterwards.
 */
package downloadsettings;

import android.view.View;

import app.core.AIOApp;
import app.core.engines.settings.AIOSettings;
import app.ui.main.fragments.settings.activities.downloads.AdvDownloadSettingsActivity;

import helpers.AppContextHolder;

import com.aio.video_downloader.R;

import app.browser.DialogBuilder;

import app.storage.StorageUtilsKt;

import toasts.ToastUtils;

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Any non-zero value, not only 1, reaches the reset branch in onClick.
     */
    public final int action;
    public final AdvDownloadSettingsActivity activity;
    public final DialogBuilder dialog;

    public SettingsClickListener(AdvDownloadSettingsActivity advDownloadSettingsActivity, DialogBuilder dialogBuilder, int i) {
        this.action = i;
        this.activity = advDownloadSettingsActivity;
        this.dialog = dialogBuilder;
    }

    @Override
    public final void onClick(View view) {
        AdvDownloadSettingsActivity settingsActivity = this.activity;
        DialogBuilder dialog = this.dialog;

        switch (this.action) {
            case 0:
                StorageUtilsKt.openAppStorageSettings(settingsActivity);
                dialog.dismiss();
                break;

            default:
                // The fields are written in place on the static AIOApp.settings instance, so other
                // code reading it sees the defaults even before updateInStorage saves them.
                AIOSettings settings = AIOApp.settings;
                settings.userSelectedDownloadDir = AppContextHolder.getDefaultDownloadDir();
                settings.downloadHideNotification = false;
                settings.downloadHideVideoThumbnail = false;
                settings.downloadWifiOnly = false;
                settings.openDownloadedFileOnSingleClick = true;
                settings.downloadPlayNotificationSound = true;
                settings.downloadAutoResumeMaxErrors = 32;
                settings.downloadAutoFolderCatalog = true;
                settings.downloadAutoThreadSelection = true;
                settings.downloadDefaultParallelConnections = 1;
                String string = settingsActivity.getString(R.string.text_browser_default_mobile_http_user_agent);
                settings.downloadHttpUserAgent = string;
                settings.downloadMaxNetworkSpeed = 0L;
                settings.updateInStorage();
                // The refresh runs only after every field is set and saved, so anything it reads
                // from settings already holds the defaults.
                settingsActivity.refreshToggleStates();
                ToastUtils.show(settingsActivity.getActivity(), settingsActivity.getString(R.string.title_downloads_settings_reset_to_defaults));
                dialog.dismiss();
                break;
        }
    }
}
