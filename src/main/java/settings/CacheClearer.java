/*
 * Shows a cache-clear result toast on the advanced browser settings screen as a two-argument
 * suspend lambda that takes a coroutine scope and a continuation. The mode picks the success or
 * failure message; $activity is the toast's context and this$0 supplies the string resource.
 * invoke builds a fresh copy through create and runs invokeSuspend at once, returning Unit.
 */
package settings;

import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity;

import kotlinx.coroutines.CoroutineScope;

import com.aio.video_downloader.R;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

import toasts.ToastUtils;

public final class CacheClearer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdvBrowserSettingsActivity $activity;
    public final int mode;
    public final AdvBrowserSettingsActivity this$0;

    public CacheClearer(AdvBrowserSettingsActivity advBrowserSettingsActivity, AdvBrowserSettingsActivity advBrowserSettingsActivity2, Continuation continuation, int i) {
        super(2, continuation);
        this.mode = i;
        this.$activity = advBrowserSettingsActivity;
        this.this$0 = advBrowserSettingsActivity2;
    }

    /**
     * The scope argument is unused; the copy keeps both activity references and the mode and binds
     * the new continuation.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new CacheClearer(this.$activity, this.this$0, continuation, 0);
            default:
                return new CacheClearer(this.$activity, this.this$0, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // The first argument is cast to CoroutineScope, so any other type throws
                // ClassCastException even though create ignores it.
                CacheClearer cacheClearer = (CacheClearer) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unitValue = Unit.INSTANCE;
                cacheClearer.invokeSuspend(unitValue);
                return unitValue;
            default:
                CacheClearer cacheClearer2 = (CacheClearer) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unitValue2 = Unit.INSTANCE;
                cacheClearer2.invokeSuspend(unitValue2);
                return unitValue2;
        }
    }

    // mode 0 reports a successful cache clear, any other mode a failure
    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.mode) {
            case 0:
                Unit unitValue = Unit.INSTANCE;
                AdvBrowserSettingsActivity advBrowserSettingsActivity = this.$activity;
                // A failed incoming result is rethrown here, before any toast appears.
                ResultKt.throwOnFailure(obj);
                ToastUtils.showToast(advBrowserSettingsActivity, this.this$0.getString(R.string.title_cache_cleared_successfully));
                return unitValue;
            default:
                ResultKt.throwOnFailure(obj);
                // getString runs on this$0 while the toast uses $activity; the two may be the same
                // activity but need not be.
                ToastUtils.showToast(this.$activity, this.this$0.getString(R.string.title_failed_to_clear_cache_try_again_later));
                return Unit.INSTANCE;
        }
    }
}
