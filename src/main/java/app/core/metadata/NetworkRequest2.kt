package app.core.metadata

import app.core.AIOApp
import app.download.ui.ActivityJobRegistry
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import app.player.listeners.ResultCallback
import kotlinx.coroutines.suspendCancellableCoroutine

/*
 * The app's animation holder (kind 1 keeps the layout-loading animation). The library roles that
 * were merged into this class in the first commit are in NetworkRequest2Copies.
 */
class NetworkRequest2 {
    /**
     * Which holder this is; 1 is the layout-loading animation. (2, 3 and 4 were the library roles,
     * now in NetworkRequest2Copies.)
     */
    val kind: Int

    /** The loaded composition; the first one to arrive is kept. */
    @JvmField
    var composition: LottieComposition? = null

    constructor(kind: Int) {
        this.kind = kind
        // Only kind 1 skips registration. The other constructors never register.
        when (kind) {
            1 -> {}
            else -> ActivityJobRegistry(NetworkRequest2::class.java)
        }
    }

    companion object {
        @JvmStatic
        suspend fun playAnimation(owner: NetworkRequest2, rawRes: Int, onLoaded: (LottieComposition) -> Unit) {
            // The forwarder runs onLoaded before resuming, so this returns after the callback.
            suspendCancellableCoroutine<Unit> { continuation ->
                val app = AIOApp.Companion.instance
                LottieCompositionFactory.fromRawRes(app, rawRes).addListener(ResultForwarder(onLoaded, continuation))
            }
        }
    }

    fun preload() {
        // Already loaded
        if (composition != null) {
            return
        }
        val app = AIOApp.Companion.instance
        // ResultCallback 1 keeps the first composition that arrives.
        LottieCompositionFactory.fromRawRes(app, R.raw.animation_layout_load).addListener(ResultCallback(this, 1))
    }
}
