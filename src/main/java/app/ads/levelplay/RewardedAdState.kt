package app.ads.levelplay

/**
 * Whether a rewarded ad is on screen. Changed under this object's lock.
 */
object RewardedAdState {
    @Volatile
    var adShowing = false

    /** Clears the flag after an ad failed to show; reason is the SDK's error message. */
    fun resetAppFlag(reason: String?) {
        synchronized(this) {
            adShowing = false
        }
    }
}
