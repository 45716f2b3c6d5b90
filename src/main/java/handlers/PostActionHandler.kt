package handlers

import app.ads.levelplay.DownloadStartListener
import app.core.bases.BaseActivity

/**
 * Told when the user has started a download from a prompt: as after the format dialog's download
 * (DownloadStartListener), the rewarded ad is loaded again so that one is ready.
 */
object PostActionHandler {
    fun handle(activity: BaseActivity?) {
        if (activity != null) DownloadStartListener.onDownloadStarted(activity)
    }
}
