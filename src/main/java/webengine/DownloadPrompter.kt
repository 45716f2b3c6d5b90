package webengine

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.tasks2.ClickDispatcher
import com.aio.video_downloader.R
import shared.AppServices
import toasts.ToastUtils
import java.lang.ref.WeakReference

/**
 * The download prompt for a video link of a site the parsers do not know: the file at the link
 * is downloaded as it is. It shows the title and the folder choice; its download button adds the
 * download.
 */
class DownloadPrompter(
    activity: BaseActivity?,
    val resolution: String,
    val fileUrl: String,
    val referrer: String?,
    val cookieString: String?,
    val title: String?,
    val pageUrl: String?,
    val downloadFolder: String?,
    val duration: Long,
) {
    private val activityRef = WeakReference(activity)

    /** The download this prompt adds. */
    val downloadModel = DownloadDataModel().apply {
        fileURL = fileUrl
        siteCookieString = cookieString ?: ""
        siteReferrer = referrer ?: pageUrl ?: ""
        isDownloadFromBrowser = true
        if (downloadFolder != null) fileDirectory = downloadFolder else refreshUpdatedDownloadFolder()
    }

    val dialog = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_convert_job_1)
        setCancelable(true)
    }

    init {
        val view = dialog.getView()
        val label = title ?: fileUrl
        view.findViewById<TextView>(R.id.txt_video_title)?.text =
            if (resolution.isEmpty()) label else "$label ($resolution)"
        // The private-folder box moves the download between the two folders (ClickDispatcher 11).
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)
            ?.setOnClickListener(ClickDispatcher(11, this, view))
        updateFolderViews(view)
        view.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener { download() }
    }

    /** Shows the folder choice of the download: checked when it goes to the private folder. */
    fun updateFolderViews(view: View) {
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)?.isChecked =
            downloadModel.globalSettings.defaultDownloadLocation == 1
    }

    /** Adds the file download, closes the prompt and tells the user. */
    private fun download() {
        val name = fileUrl.substringBefore('?').substringAfterLast('/')
        val extension = name.substringAfterLast('.', "").ifEmpty { "mp4" }
        downloadModel.fileName = title?.takeIf { it.isNotBlank() }?.let { "$it.$extension" }
            ?: name.ifEmpty { "video.$extension" }
        AppServices.getDownloadSystem().addDownload(downloadModel)
        dialog.close()
        ToastUtils.showToast(activityRef.get(), R.string.title_download_added_successfully)
    }
}
