package app.ui.actions;

import app.browser2.BrowserFragment;

import app.ui.click.ActionClickListener;

import com.aio.video_downloader.R;
import com.airbnb.lottie.LottieAnimationView;

/**
 * This suspend block switches the Lottie view to the videos-found animation and makes the view
 * clickable.
 */
public final class ShowAnimationSuspend extends og.i implements xg.b_2 {
    public final LottieAnimationView animationView;
    public final String url;
    public final BrowserFragment model;
    public final TabState tabState;
    public final String title;

    public ShowAnimationSuspend(LottieAnimationView animationView, String url, BrowserFragment model, TabState tabState, String title, mg.e_2 continuation) {
        super(1, continuation);
        this.animationView = animationView;
        this.url = url;
        this.model = model;
        this.tabState = tabState;
        this.title = title;
    }

    /**
     * Every captured value is copied, so the fresh block acts on the same view, url, fragment, tab
     * state and title.
     */
    @Override
    public final mg.e_2 create(mg.e_2 continuation) {
        TabState tabState = this.tabState;
        String title = this.title;
        return new ShowAnimationSuspend(animationView, url, model, tabState, title, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        ShowAnimationSuspend showAnimationSuspend = (ShowAnimationSuspend) create((mg.e_2) obj);
        hg.a0_2 unit = hg.a0_2.a;
        showAnimationSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        hg.a_2.f(result);
        LottieAnimationView lottieAnimationView = animationView;
        lottieAnimationView.setAnimation(R.raw.animation_videos_found);
        // The listener is built with kind 2 and holds the url, fragment, tab state and title
        // captured by this block.
        lottieAnimationView.setOnClickListener(
                new ActionClickListener(url, model, tabState, title, 2));
        return hg.a0_2.a;
    }
}
