package app.ui.click

import app.browser.PopupBuilder
import app.core.engines.browser.history.HistoryModel
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R

/**
 * The options popup of one history row: the entry it acts on and its URL, the screen it was
 * opened on, the message a failed action shows, and the popup, which each action
 * dismisses first.
 */
class HistoryActionArgs(
    /** The history screen the popup was opened on. */
    @JvmField val activity: HistoryActivity?,
    @JvmField val historyModel: HistoryModel,
    private val popup: PopupBuilder?,
) {
    @JvmField val url: String = historyModel.historyUrl ?: ""

    @JvmField val errorMessageId: Int = R.string.title_something_went_wrong

    fun dismiss() {
        popup?.dismissPopup()
    }
}
