package app.core.metadata

import app.core.AIOApp
import com.airbnb.lottie.LottieComposition

/**
 * Keeps an animation loaded by AnimationLoadRunner where the screens read it. [slot] 0 is the
 * owner's layout-loading animation (the first one to arrive is kept); 1, 4 and 6 are the new-version,
 * no-result and videos-found animations of AIOApp.preloadedAnimations. Any other slot keeps
 * nothing: the load itself leaves the composition in Lottie's cache.
 */
class AnimationLoadedCallback(
    private val owner: NetworkRequest2,
    private val slot: Int
) : (LottieComposition) -> Unit {

    override fun invoke(composition: LottieComposition) {
        val animations = AIOApp.preloadedAnimations
        when (slot) {
            0 -> if (owner.composition == null) owner.composition = composition
            1 -> animations.newVersionComposition = composition
            4 -> animations.noResultComposition = composition
            6 -> animations.videosFoundComposition = composition
        }
    }
}
