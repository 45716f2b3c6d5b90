package dialogs

import android.view.View
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

/**
 * Tells the user why a download cannot go on (the problem the downloader recorded on the model,
 * such as a site that needs signing in) instead of resuming it.
 */
class YtdlpProblemDialog(activity: MotherActivity, private val model: DownloadDataModel) {
    private val dialogBuilder = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_basic_message_1)
        setCancelable(true)
        val root = getView()
        root.findViewById<TextView>(R.id.txt_dialog_title)?.setText(R.string.title_download_problem)
        root.findViewById<TextView>(R.id.txt_dialog_message)?.text =
            model.ytdlpProblemMsg.ifEmpty { model.msgToShowUserViaDialog }
        root.findViewById<View>(R.id.button_dialog_negative_container)?.visibility = View.GONE
        root.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener { close() }
    }

    fun getDialogBuilder(): DialogBuilder = dialogBuilder
}
