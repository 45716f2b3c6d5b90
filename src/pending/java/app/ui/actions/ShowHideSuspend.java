package app.ui.actions;

import app.tasks2.MediaUiUtils;

/**
 * This suspend block acts on the owner's animatedView: index 0 starts the pulse animation and any
 * other index stops the animation.
 */
public final class ShowHideSuspend extends og.i implements xg.b_2 {
    public final AnimationHolder owner;
    public final int index;

    public ShowHideSuspend(AnimationHolder owner, mg.e_2 continuation, int index) {
        super(1, continuation);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final mg.e_2 create(mg.e_2 continuation) {
        // Any index other than 0 becomes 1 in the copy, and that still takes the stop branch.
        switch (index) {
            case 0:
                return new ShowHideSuspend(owner, continuation, 0);
            default:
                return new ShowHideSuspend(owner, continuation, 1);
        }
    }

    /**
     * Each call builds a fresh copy for the given continuation, runs it with the unit value and
     * returns unit; both branches are identical.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (index) {
            case 0: {
                ShowHideSuspend showHideSuspend = (ShowHideSuspend) create((mg.e_2) obj);
                hg.a0_2 unit = hg.a0_2.a;
                showHideSuspend.invokeSuspend(unit);
                return unit;
            }
            default: {
                ShowHideSuspend showHideSuspend = (ShowHideSuspend) create((mg.e_2) obj);
                hg.a0_2 unit = hg.a0_2.a;
                showHideSuspend.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (index) {
            case 0:
                hg.a_2.f(result);
                MediaUiUtils.startPulseAnimation(owner.animatedView);
                return hg.a0_2.a;
            default:
                hg.a_2.f(result);
                MediaUiUtils.stopAnimation(owner.animatedView);
                return hg.a0_2.a;
        }
    }
}
