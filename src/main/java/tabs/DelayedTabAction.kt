package tabs

import app.download.ui.CompletionListener
import app.ui.actions.BrowserTabViewHolder
import g6.ActivityHolder

/**
 * Runs a short while after a tab row was tapped (WebViewClickListener). Kind 1 closes the tab
 * drawer, so the tab put in front is seen.
 */
class DelayedTabAction(
    private val kind: Int,
    private val row: BrowserTabViewHolder,
    private val tabManager: ActivityHolder
) : CompletionListener {

    override fun onComplete() {
        when (kind) {
            1 -> tabManager.closeDrawer()
        }
    }
}
