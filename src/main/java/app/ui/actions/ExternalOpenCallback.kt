package app.ui.actions

import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import p6.ReleaseState
import toasts.ToastUtils

/**
 * Runs when the video of a found-video dialog could not be opened in another app: the user gets a
 * short vibration and a toast, and the dialog stays open.
 */
class ExternalOpenCallback(val task: ReleaseState, val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        activity.vibrate(20)
        ToastUtils.showToast(activity, R.string.title_something_went_wrong)
    }
}
