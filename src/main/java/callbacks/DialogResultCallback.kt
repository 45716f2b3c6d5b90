package callbacks

import app.core.engines.settings.AIOSettings
import downloaduseragent.CustomUserAgentDialog
import toasts.ToastUtils
import com.aio.video_downloader.R

/**
 * Told with the settings when a dialog has applied its choice, selected by kind: 2 the download
 * user agent (the dialog has set it): it is saved and the change is confirmed with a toast.
 */
class DialogResultCallback(private val owner: Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        when (kind) {
            2 -> {
                val dialog = owner as CustomUserAgentDialog
                (result as AIOSettings).updateInStorage()
                ToastUtils.showToast(dialog.activityRef.get(), R.string.title_setting_applied)
            }
        }
        return Unit
    }
}
