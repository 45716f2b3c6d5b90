/*
 * Works on a browser top fragment's animated view: index 0 starts the pulse animation and any
 * other index stops the animation. create keeps the index only as 0 or 1. invoke builds that copy
 * and runs its body with Unit straight away. Both bodies rethrow a failed result first and never
 * suspend.
 */
package app.ui.actions;

import app.browser2.BrowserFragmentTop;
import app.tasks2.MediaUiUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ShowHideSuspend extends SuspendLambda implements Function1<Object, Object> {
    public final BrowserFragmentTop owner;
    public final int index;

    public ShowHideSuspend(BrowserFragmentTop owner, Continuation continuation, int index) {
        super(1, continuation);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Example: an instance built with index 5 creates a copy with index 1, which still takes
        // the stop branch, so clamping never changes the outcome.
        switch (index) {
            case 0:
                return new ShowHideSuspend(owner, continuation, 0);
            default:
                return new ShowHideSuspend(owner, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0: {
                ShowHideSuspend showHideSuspend = (ShowHideSuspend) create((Continuation) obj);
                Unit unit = Unit.INSTANCE;
                showHideSuspend.invokeSuspend(unit);
                return unit;
            }
            default: {
                ShowHideSuspend showHideSuspend = (ShowHideSuspend) create((Continuation) obj);
                Unit unit = Unit.INSTANCE;
                showHideSuspend.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0:
                ResultKt.throwOnFailure(result);
                // owner.animatedView is read when the block runs, not when it is created, so the
                // view current at that moment is animated.
                MediaUiUtils.startPulseAnimation(owner.animatedView);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(result);
                MediaUiUtils.stopAnimation(owner.animatedView);
                return Unit.INSTANCE;
        }
    }
}
