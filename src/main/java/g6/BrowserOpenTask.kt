package g6

import androidx.core.view.GravityCompat
import app.download.ui.CompletionListener

/**
 * Runs after the browser page has been brought up. Kind 0 opens the drawer with the open browser
 * tabs, so the user can close some of them.
 */
class BrowserOpenTask(
    private val holder: ActivityHolder,
    private val kind: Int
) : CompletionListener {

    override fun onComplete() {
        when (kind) {
            0 -> {
                val activity = holder.activity ?: return
                if (activity.isFinishing) return
                holder.refresh()
                holder.navigationDrawer?.openDrawer(GravityCompat.START)
            }
        }
    }
}
