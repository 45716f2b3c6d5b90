package app.ui.others.information

import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import com.bumptech.glide.f_2

/**
 * Tells the user that the shared link is a DRM-protected stream that cannot be downloaded. Closing
 * the message closes the activity too.
 */
class NoDrmStreamDialog(private val activity: BaseActivity, private val url: String) {

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = f_2.J(
            activity, false, activity.getString(R.string.title_drm_protected_stream),
            activity.getString(R.string.text_drm_protected_stream_message, url), activity.getString(R.string.title_okay),
            null, null, null, null, null, 0
        )
        if (dialog == null) {
            activity.closeActivity(true)
            return
        }
        dialog.setOnDismissListener { activity.closeActivity(true) }
        dialog.setOnClickForPositiveButton { dialog.close() }
        dialog.show()
    }
}
