package app.browser2

import android.view.View
import app.browser.PopupBuilder
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

/**
 * The browser page's overflow menu, anchored at its menu button. Each row runs a
 * [BrowserMenuAction] of its kind on the tab in front.
 */
class BrowserOptionsPopup(@JvmField val fragment: BrowserFragment) {
    private var popup: PopupBuilder? = null

    fun show(anchor: View) {
        val popup = popup ?: PopupBuilder(getActivity(), R.layout.popup_browser_options_1, anchor).also { built ->
            val rows = mapOf(
                R.id.btn_browser_back to 0,
                R.id.btn_browser_open_external to 1,
                R.id.btn_browser_edit_link to 2,
                R.id.btn_browser_bookmarks to 3,
                R.id.btn_browser_history to 4,
                R.id.btn_browser_settings to 5,
                R.id.btn_browser_how_to_download to 6,
                R.id.btn_browser_feedback to 7,
                R.id.btn_browser_forward to 8,
                R.id.btn_browser_add_bookmark to 9,
                R.id.btn_browser_set_homepage to 10,
                R.id.btn_browser_share to 11,
                R.id.btn_browser_copy_url to 12
            )
            val content = built.getContentView()
            for ((id, kind) in rows) {
                content.findViewById<View>(id).setOnClickListener { BrowserMenuAction(this, kind).invoke() }
            }
            popup = built
        }
        PopupBuilder.showIfHidden(popup)
    }

    /** Closes the menu, so the chosen action acts on the page behind it. */
    fun ensureAttached() {
        popup?.dismissPopup()
    }

    fun getActivity(): MotherActivity? = fragment.getMotherActivity()

    /** The address of the page in front. */
    fun getCurrentUrl(): String? = fragment.webEngine().url()
}
