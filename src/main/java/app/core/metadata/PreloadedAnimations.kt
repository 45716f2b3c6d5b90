package app.core.metadata

import com.airbnb.lottie.LottieComposition

/**
 * Lottie compositions loaded ahead of use, so screens can play them at once. A field stays null
 * until its animation has loaded; screens then load it from the raw resource themselves.
 */
class PreloadedAnimations {
    @JvmField var noResultComposition: LottieComposition? = null
    @JvmField var videosFoundComposition: LottieComposition? = null
    @JvmField var newVersionComposition: LottieComposition? = null
}
