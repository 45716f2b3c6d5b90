/*
 * Runs one of three short UI steps on an IntentInterceptActivity and its LoadingDialog, chosen by
 * caseIndex. invoke makes a fresh copy through create with the same dialog, activity and case,
 * then runs that copy's invokeSuspend once with Unit. No step suspends, so the step is finished
 * when invoke returns Unit. One step opens the dialog, and the other two close it and then differ
 * in what they do to the activity.
 */
package information;

import app.ui.others.information.IntentInterceptActivity;

import bk.a0_2;

import app.browser.DialogBuilder;
import app.browser.LoadingDialog;

import app.tasks2.ClickDispatcher;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InterceptActivityCoroutine extends SuspendLambda implements Function2 {
    // 0: dismiss and reset, 1: show the dialog, otherwise: dismiss and show loading
    public final int caseIndex;
    public final LoadingDialog repository;
    public final IntentInterceptActivity activity;

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        int i = this.caseIndex;
        // The scope is only passed on to create, which ignores its first argument.
        a0_2 scope = (a0_2) scopeArg;
        Continuation completion = (Continuation) completionArg;
        switch (i) {
            case 0:
                InterceptActivityCoroutine interceptActivityCoroutine = (InterceptActivityCoroutine) create(scope, completion);
                Unit unit = Unit.INSTANCE;
                interceptActivityCoroutine.invokeSuspend(unit);
                return unit;
            case 1:
                InterceptActivityCoroutine interceptActivityCoroutine2 = (InterceptActivityCoroutine) create(scope, completion);
                Unit unit2 = Unit.INSTANCE;
                interceptActivityCoroutine2.invokeSuspend(unit2);
                return unit2;
            default:
                InterceptActivityCoroutine interceptActivityCoroutine3 = (InterceptActivityCoroutine) create(scope, completion);
                Unit unit3 = Unit.INSTANCE;
                interceptActivityCoroutine3.invokeSuspend(unit3);
                return unit3;
        }
    }

    public InterceptActivityCoroutine(LoadingDialog loadingDialog, IntentInterceptActivity intentInterceptActivity, Continuation completion, int i) {
        // Arity 2 matches invoke's scope and completion arguments.
        super(2, completion);
        this.caseIndex = i;
        this.repository = loadingDialog;
        this.activity = intentInterceptActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        IntentInterceptActivity intentInterceptActivity = this.activity;
        switch (this.caseIndex) {
            case 0:
                return new InterceptActivityCoroutine(this.repository, intentInterceptActivity, completion, 0);
            case 1:
                return new InterceptActivityCoroutine(this.repository, intentInterceptActivity, completion, 1);
            default:
                // Any caseIndex other than 0 or 1 becomes 2 in the copy, which still lands in the
                // default branch.
                return new InterceptActivityCoroutine(this.repository, intentInterceptActivity, completion, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int i = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        IntentInterceptActivity intentInterceptActivity = this.activity;
        LoadingDialog loadingDialog = this.repository;
        switch (i) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The dialog is closed first and the activity is reset second. tryDismiss is used
                // on both closing paths.
                loadingDialog.tryDismiss();
                intentInterceptActivity.onReset();
                return unit;
            case 1:
                ResultKt.throwOnFailure(result);
                DialogBuilder mDialogBuilder = loadingDialog.getDialog();
                // If getDialog returns null, no dismiss listener is attached, but show is still
                // called.
                if (mDialogBuilder != null) {
                    ClickDispatcher dialogCallback = new ClickDispatcher(25, intentInterceptActivity, loadingDialog);
                    // The listener is attached before show, so it is in place before the dialog is
                    // shown.
                    mDialogBuilder.setOnDismissActionListener(dialogCallback);
                }
                loadingDialog.show();
                intentInterceptActivity.log.getClass();
                return unit;
            default:
                ResultKt.throwOnFailure(result);
                loadingDialog.tryDismiss();
                int defaultValue = IntentInterceptActivity.DEFAULT_VALUE;
                // Unlike case 0, this path does not call onReset and instead switches the activity
                // into its loading state.
                intentInterceptActivity.setLoading(true);
                return unit;
        }
    }
}
