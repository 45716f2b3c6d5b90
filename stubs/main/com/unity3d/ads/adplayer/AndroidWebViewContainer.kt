// Stand-in for Unity Ads' AndroidWebViewContainer (the ad player's web view), whose internals are
// not served here. Only the touch hook the app calls is present; no ad web view exists, so it
// never consumes a touch.
package com.unity3d.ads.adplayer

import android.view.MotionEvent
import android.view.View

class AndroidWebViewContainer {
    companion object {
        /** The container's touch hook: with no ad web view, the event is left to the view. */
        @JvmStatic
        fun a(container: AndroidWebViewContainer, view: View, event: MotionEvent): Boolean = false
    }
}
