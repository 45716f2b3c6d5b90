/*
 * Switches a Lottie view to the videos-found animation and makes it clickable, with an
 * ActionClickListener of kind 2 that carries the URL, browser fragment, tab and title. create
 * copies all five captured values into a fresh instance bound to the given continuation. invoke
 * builds that copy and runs its body at once with Unit. The body never suspends and returns Unit
 * directly.
 */
package app.ui.actions;

import actions.ActivityRef;

import app.browser2.BrowserFragment;

import app.ui.click.ActionClickListener;

import com.aio.video_downloader.R;
import com.airbnb.lottie.LottieAnimationView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class ShowAnimationSuspend extends SuspendLambda implements Function1<Object, Object> {
    public final LottieAnimationView animationView;
    public final String url;
    public final BrowserFragment model;
    public final ActivityRef tabState;
    public final String title;

    public ShowAnimationSuspend(LottieAnimationView animationView, String url, BrowserFragment model, ActivityRef tabState, String title, Continuation continuation) {
        super(1, continuation);
        this.animationView = animationView;
        this.url = url;
        this.model = model;
        this.tabState = tabState;
        this.title = title;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        ActivityRef tabState = this.tabState;
        String title = this.title;
        return new ShowAnimationSuspend(animationView, url, model, tabState, title, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        // The copy, not this instance, runs the body, so each call gets its own continuation.
        ShowAnimationSuspend showAnimationSuspend = (ShowAnimationSuspend) create((Continuation) obj);
        Unit unit = Unit.INSTANCE;
        showAnimationSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any view is touched, so the animation and the
        // listener stay unchanged.
        ResultKt.throwOnFailure(result);
        LottieAnimationView lottieAnimationView = animationView;
        lottieAnimationView.setAnimation(R.raw.animation_videos_found);
        lottieAnimationView.setOnClickListener(
                new ActionClickListener(url, model, tabState, title, 2));
        return Unit.INSTANCE;
    }
}
