package app.player.listeners;

import app.core.metadata.NetworkRequest2;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Serves two targets chosen by kind. Kind 0 expects a MediaPlayerActivity and shows the
 * composition (left out of this build: the player has no animation view). Any other value expects a NetworkRequest2 and stores it there. A target of the
 * wrong type throws ClassCastException on the first result.
 */
public final class ResultCallback implements LottieListener<LottieComposition> {
    public final int kind;
    public final Object target;

    public ResultCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(LottieComposition obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            default:
                NetworkRequest2 networkRequest2 = (NetworkRequest2) target;
                LottieComposition loadedComposition = (LottieComposition) obj;
                // Keep the first composition that arrives
                if (networkRequest2.composition == null) {
                    networkRequest2.composition = loadedComposition;
                }
                return;
        }
    }
}
