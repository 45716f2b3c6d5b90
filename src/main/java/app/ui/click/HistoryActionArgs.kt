package app.ui.click

import android.view.View
import app.browser.PopupBuilder
import app.core.engines.browser.history.HistoryModel
import app.ui.main.fragments.browser.activities.HistoryActivity
import com.aio.video_downloader.R

/**
 * The options popup of one history row, anchored on the row: the entry it acts on and its URL,
 * the screen it was opened on, the message a failed action shows, and the popup, which each
 * action dismisses first. Its rows run HistoryAction with their action code.
 */
class HistoryActionArgs(
    /** The history screen the popup was opened on. */
    @JvmField val activity: HistoryActivity?,
    @JvmField val historyModel: HistoryModel,
    anchor: View,
) {
    @JvmField val url: String = historyModel.historyUrl ?: ""

    @JvmField val errorMessageId: Int = R.string.title_something_went_wrong

    val popup: PopupBuilder? = PopupBuilder(activity, R.layout.popup_history_options_1, anchor)

    init {
        // Codes of HistoryAction: 0 edit, 1 open, 2 share, 3 homepage, 4 copy, 5 bookmark, 6 delete.
        val rows = listOf(
            R.id.btn_history_edit, R.id.btn_history_open, R.id.btn_history_share, R.id.btn_history_homepage,
            R.id.btn_history_copy, R.id.btn_history_bookmark, R.id.btn_history_delete
        )
        rows.forEachIndexed { action, id ->
            popup!!.getContentView().findViewById<View>(id)!!.setOnClickListener { HistoryAction(this, action).invoke() }
        }
    }

    fun dismiss() {
        popup?.dismissPopup()
    }
}
