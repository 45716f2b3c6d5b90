/*
 * Receives a loaded animation composition and passes it to a target chosen by kind. Kind 0 casts
 * the target to MediaPlayerActivity and sets the composition on its animation view. Any other kind
 * casts the target to NetworkRequest2 and stores the composition only if none is stored yet. A
 * target of the wrong type throws ClassCastException on the first result.
 */
package app.player.listeners;

import app.animation.AnimationComposition;
import app.animation.ResultListener;
import app.core.metadata.NetworkRequest2;
import app.ui.others.media_player.MediaPlayerActivity;

public final class ResultCallback implements ResultListener {
    public final int kind;
    /**
     * Its type must match kind, since onResult casts it without checking.
     */
    public final Object target;

    public ResultCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // app.animation.ResultListener
    public final void onResult(Object obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                MediaPlayerActivity activity = (MediaPlayerActivity) target;
                AnimationComposition composition = (AnimationComposition) obj;
                // Each result replaces whatever the view showed before, unlike the other branch.
                activity.getAnimationView().setComposition(composition);
                return;
            default:
                NetworkRequest2 networkRequest2 = (NetworkRequest2) target;
                AnimationComposition loadedComposition = (AnimationComposition) obj;
                // Keep the first composition that arrives
                if (networkRequest2.composition == null) {
                    networkRequest2.composition = loadedComposition;
                }
                return;
        }
    }
}
