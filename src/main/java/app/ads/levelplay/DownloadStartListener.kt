package app.ads.levelplay

import app.core.bases.BaseActivity

/**
 * Told when the user starts a download from the found-video dialog: the rewarded ad is loaded
 * (again) so that one is ready the next time the app offers it.
 */
object DownloadStartListener {
    @JvmStatic
    fun onDownloadStarted(activity: BaseActivity) {
        LevelPlayRewardManager.getInstance()?.loadRewardedAd()
    }
}
