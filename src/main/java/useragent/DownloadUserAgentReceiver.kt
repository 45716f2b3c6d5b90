package useragent

import android.widget.EditText
import app.browser.DialogBuilder
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R

/**
 * Edits the HTTP user agent a download is sent with. Applying stores the text in the model's
 * settings and hands the model to [callback], which saves it and closes the dialog.
 */
class DownloadUserAgentReceiver(private val model: DownloadDataModel, activity: MotherActivity) {
    var callback: ((Any?) -> Any?)? = null

    private val dialogBuilder = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_download_user_agent_1)
        setCancelable(true)
    }

    fun getDialogBuilder(): DialogBuilder = dialogBuilder

    fun show() {
        val root = dialogBuilder.getView()
        val input = root.findViewById<EditText>(R.id.edit_user_agent)!!
        input.setText(model.globalSettings.downloadHttpUserAgent)
        root.findViewById<android.view.View>(R.id.btn_dialog_positive_container)!!.setOnClickListener {
            model.globalSettings.downloadHttpUserAgent = input.text.toString().trim()
            callback?.invoke(model)
        }
        if (!dialogBuilder.isShowing()) dialogBuilder.show()
    }
}
