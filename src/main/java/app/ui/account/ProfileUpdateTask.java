/*
 * Callback run after a profile name update, with two modes set by the constructor used. The
 * Throwable constructor sets variant 0, and execute then hands the activity, loading dialog and
 * helper to ProfileUpdateHelper.handleFailure. The three-argument constructor sets variant 1,
 * which shows a confirmation toast, dismisses the dialog, refreshes the account screen and reopens
 * the helper's dialog. Any exception on that success path falls back to handleFailure.
 */
package app.ui.account;

import app.core.bases.BaseActivity;
import app.download.ui.TaskCallback;
import app.ui.others.information.user_account.UserAccountDetailsActivity;

import app.browser.AppConstants;
import app.browser.DialogBuilder;
import app.browser.LoadingDialog;

import com.aio.video_downloader.R;

import toasts.ToastUtils;

import java.lang.ref.WeakReference;

public final class ProfileUpdateTask implements TaskCallback {

    public final int variant;
    public final BaseActivity activity;
    public final LoadingDialog completion;
    public final ProfileUpdateHelper fallback;

    public ProfileUpdateTask(BaseActivity baseActivity, LoadingDialog loadingDialog, ProfileUpdateHelper profileUpdateHelper) {
        this.variant = 1;
        this.activity = baseActivity;
        this.completion = loadingDialog;
        this.fallback = profileUpdateHelper;
    }

    @Override // app.download.ui.TaskCallback
    public final void execute() {
        int i = this.variant;
        ProfileUpdateHelper profileUpdateHelper = this.fallback;
        LoadingDialog loadingDialog = this.completion;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0:
                ProfileUpdateHelper.handleFailure(baseActivity, loadingDialog, profileUpdateHelper);
                return;
            default:
                try {
                    int initState = AppConstants.classInit;
                    ToastUtils.showToast(baseActivity, R.string.title_profile_name_updated);
                    loadingDialog.tryDismiss();
                    // The refresh only runs for the account details screen; other BaseActivity
                    // types get just the toast and the dismissal.
                    if (baseActivity instanceof UserAccountDetailsActivity) {
                        ((UserAccountDetailsActivity) baseActivity).refreshAccountDetails();
                    }
                    // activityRef and dialogBuilder are cast here. A value of another type throws
                    // ClassCastException, which the catch turns into handleFailure. The dialog is
                    // shown only while the weak reference still holds an object.
                    if (((WeakReference<?>) profileUpdateHelper.activityRef).get() != null) {
                        ((DialogBuilder) profileUpdateHelper.dialogBuilder).show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // The success toast may already have been shown at this point, so the user can
                    // see it before whatever handleFailure does.
                    ProfileUpdateHelper.handleFailure(baseActivity, loadingDialog, profileUpdateHelper);
                    return;
                }
        }
    }

    /**
     * Only the helper, activity and dialog are kept, and those three are all that execute's
     * variant 0 branch uses.
     */
    public ProfileUpdateTask(Throwable th, ProfileUpdateHelper profileUpdateHelper, BaseActivity baseActivity, LoadingDialog loadingDialog) {
        this.variant = 0;
        this.fallback = profileUpdateHelper;
        this.activity = baseActivity;
        this.completion = loadingDialog;
    }
}
