package g6

import app.download.ui.CompletionListener
import app.ui.main.MotherActivity

/**
 * Runs after a delay on behalf of the main screen. Kind 0 opens a link picked up from the clipboard
 * in the browser tab that is in front, then shows the browser page.
 */
class BookmarkItemHolder(
    private val kind: Int,
    private val activity: MotherActivity,
    private val url: String
) : CompletionListener {

    override fun onComplete() {
        when (kind) {
            0 -> {
                val mother = activity.activityOrNull ?: return
                if (mother.isFinishing) return
                val webView = mother.browserFragment?.getBrowserController()?.currentWebView
                if (webView != null) mother.navigator?.openUrl(url, webView)
                mother.openInBrowser()
            }
        }
    }
}
