/*
 * One click listener class serves several controls on the account details screen, chosen by the
 * variant passed to the constructor. Most variants flip one cloud-sync flag in AIOApp.settings,
 * write the settings to storage and redraw the screen through refreshAccountDetails. The others
 * open the profile dialog, the not-implemented dialog or the image picker, some after resetting
 * the toolbar.
 */
package app.ui.account;

import android.view.View;

import app.activity.callbacks.ActivityHook;
import app.core.AIOApp;
import app.ui.others.information.user_account.UserAccountDetailsActivity;

public final class AccountToggleListener implements View.OnClickListener {

    /**
     * 0 opens the profile dialog; 1 toggles bookmarks, 2 in-app settings, 3 Supabase, 5 search
     * history and 7 browser history; 4 shows the not-implemented dialog; 6 launches the image
     * picker; 8 or any other value toggles download-log sync.
     */
    public final int variant;
    public final UserAccountDetailsActivity activity;

    public AccountToggleListener(UserAccountDetailsActivity userAccountDetailsActivity, int i) {
        this.variant = i;
        this.activity = userAccountDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.variant;
        UserAccountDetailsActivity activity = this.activity;
        switch (i) {
            case 0:
                int i2 = UserAccountDetailsActivity.classInit;

                activity.openProfileDialog(true);
                return;
            case 1:
                int i3 = UserAccountDetailsActivity.classInit;
                try {
                    // The flag is flipped, then saved, then the screen is refreshed. The catch
                    // covers all three steps, so if the save or the refresh throws, the flipped
                    // value stays in memory and the exception is dropped.
                    AIOApp.settings.isBrowserBookmarkCloudSyncEnabled = !AIOApp.settings.isBrowserBookmarkCloudSyncEnabled;
                    AIOApp.settings.updateInStorage();
                    activity.refreshAccountDetails();
                    return;
                } catch (Exception e) {
                    // Failures while toggling are ignored
                    return;
                }
            case 2: {
                int i4 = UserAccountDetailsActivity.classInit;

                try {
                    boolean z = AIOApp.settings.isInAppSettingsCloudSyncEnabled;
                    // true ^ z equals !z: false becomes true and true becomes false.
                    AIOApp.settings.isInAppSettingsCloudSyncEnabled = true ^ z;
                    AIOApp.settings.updateInStorage();
                    activity.refreshAccountDetails();
                    return;
                } catch (Exception e) {
                    // Failures while toggling are ignored
                    return;
                }
            }
            case 3:
                int i5 = UserAccountDetailsActivity.classInit;
                ActivityHook.resetToolbar(activity);
                // Unlike the other toggles, this branch has no try, so an exception from the
                // toolbar reset, the save or the refresh reaches the click dispatch.
                AIOApp.settings.isSupabaseCloudSyncEnabled = !AIOApp.settings.isSupabaseCloudSyncEnabled;
                AIOApp.settings.updateInStorage();
                activity.refreshAccountDetails();
                return;
            case 4: {
                int i6 = UserAccountDetailsActivity.classInit;

                ActivityHook.resetToolbar(activity);
                activity.showNotImplementedDialog();
                return;
            }
            case 5: {
                int i7 = UserAccountDetailsActivity.classInit;
                try {
                    boolean z2 = AIOApp.settings.isInAppSearchHistoryCloudSyncEnabled;
                    AIOApp.settings.isInAppSearchHistoryCloudSyncEnabled = true ^ z2;
                    AIOApp.settings.updateInStorage();
                    activity.refreshAccountDetails();
                    return;
                } catch (Exception e) {
                    // Failures while toggling are ignored
                    return;
                }
            }
            case 6:
                int i8 = UserAccountDetailsActivity.classInit;
                ActivityHook.resetToolbar(activity);
                activity.imagePicker.launch("image/*");
                return;
            case 7:
                int i9 = UserAccountDetailsActivity.classInit;
                try {
                    boolean z3 = AIOApp.settings.isBrowserHistoryCloudSyncEnabled;
                    AIOApp.settings.isBrowserHistoryCloudSyncEnabled = true ^ z3;
                    AIOApp.settings.updateInStorage();
                    activity.refreshAccountDetails();
                    return;
                } catch (Exception e) {
                    // Failures while toggling are ignored
                    return;
                }
            // Catches every value not listed above, so a variant such as 8 or -1 toggles
            // download-log sync.
            default:
                int i10 = UserAccountDetailsActivity.classInit;
                try {
                    boolean z4 = AIOApp.settings.isDownloadLogsCloudSyncEnabled;
                    AIOApp.settings.isDownloadLogsCloudSyncEnabled = true ^ z4;
                    AIOApp.settings.updateInStorage();
                    activity.refreshAccountDetails();
                    return;
                } catch (Exception e) {
                    // Failures while toggling are ignored
                    return;
                }
        }
    }
}
