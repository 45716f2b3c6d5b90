/*
 * Suspend lambda that reports a failed profile image step to the user. It dismisses the loading
 * dialog and shows a toast on the account details activity, with the message chosen by variant.
 * invoke casts its two arguments to a CoroutineScope and a Continuation, builds a copy through
 * create and runs that copy with Unit.
 */
package app.ui.account;

import app.ui.others.information.user_account.UserAccountDetailsActivity;

import kotlinx.coroutines.CoroutineScope;

import app.browser.AppConstants;
import app.browser.LoadingDialog;

import com.aio.video_downloader.R;

import kotlin.ResultKt;
import kotlin.Unit;

import toasts.ToastUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class ImageUploadErrorLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * 0 reports failed image processing, 1 a failed upload, and 2 or any other value a failed
     * profile picture update. create maps every value other than 0 and 1 to 2, so copies keep the
     * same message.
     */
    public final int variant;
    /**
     * Holds the LoadingDialog that every branch dismisses.
     */
    public final LoadingDialog completion;
    /**
     * The activity used as the toast's context.
     */
    public final UserAccountDetailsActivity fallback;

    public ImageUploadErrorLambda(LoadingDialog loadingDialog, UserAccountDetailsActivity userAccountDetailsActivity, Continuation continuation2, int i) {
        super(2, continuation2);
        this.variant = i;
        this.completion = loadingDialog;
        this.fallback = userAccountDetailsActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        switch (this.variant) {
            case 0:
                return new ImageUploadErrorLambda(this.completion, this.fallback, continuation2, 0);
            case 1:
                return new ImageUploadErrorLambda(this.completion, this.fallback, continuation2, 1);
            default:
                return new ImageUploadErrorLambda(this.completion, this.fallback, continuation2, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return ((ImageUploadErrorLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ImageUploadErrorLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ImageUploadErrorLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        Unit unitValue = Unit.INSTANCE;
        UserAccountDetailsActivity userAccountDetailsActivity = this.fallback;
        LoadingDialog loadingDialog = this.completion;
        // In every branch, throwOnFailure first rethrows a failed resume value, so neither the
        // dismissal nor the toast happens then. Otherwise the dialog is dismissed before the toast
        // and Unit is returned.
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(obj);
                loadingDialog.tryDismiss();
                int initState = AppConstants.classInit;
                ToastUtils.showToast(userAccountDetailsActivity, R.string.title_failed_to_process_image);
                return unitValue;
            case 1:
                ResultKt.throwOnFailure(obj);
                loadingDialog.tryDismiss();
                int initState2 = AppConstants.classInit;
                ToastUtils.showToast(userAccountDetailsActivity, R.string.title_failed_to_upload_image);
                return unitValue;
            default:
                ResultKt.throwOnFailure(obj);
                loadingDialog.tryDismiss();
                int initState3 = AppConstants.classInit;
                ToastUtils.showToast(userAccountDetailsActivity, R.string.title_failed_to_update_profile_picture);
                return unitValue;
        }
    }
}
