package app.ui.actions

import android.view.View
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.engines.downloader.DownloadDataModel
import app.download.cache.FileInfoFetcher
import app.storage.sanitizeFileName
import app.tasks2.ClickDispatcher
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import downloads.DownloadPathHelper
import format.ByteFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toasts.ToastUtils
import utils.UrlUtils
import java.net.URL

/**
 * The download prompt for a video link found on a page of a site the parsers do not know: the
 * file at the link is downloaded as it is. (The first commit's files name it DownloadTask2,
 * DownloadSession and, in ClickDispatcher, DownloadPrompter.) It shows the title and the folder
 * choice; its download button starts the download (DownloadClickListener 0, DownloadStarter), its
 * open button plays the link in another app (DownloadClickListener 1).
 */
class DownloadTask2(
    @JvmField val activity: MotherActivity?,
    val resolution: String,
    val fileUrl: String,
    val referrer: String?,
    val cookieString: String?,
    val title: String?,
    val pageUrl: String?,
    val downloadFolder: String?,
    val playbackDuration: Long,
) {
    /** The link the open button plays. */
    @JvmField
    val url = fileUrl

    /** A found file link comes with no thumbnail address; one is made from the file once it is downloaded. */
    val thumbnailUrl = ""

    /** Path of the thumbnail file shown in the prompt, once one is loaded. */
    var thumbnailPath: String? = null

    /** The download this prompt adds. */
    val downloadModel = DownloadDataModel().apply {
        isDownloadFromBrowser = true
        if (downloadFolder != null) fileDirectory = downloadFolder else refreshUpdatedDownloadFolder()
    }

    @JvmField
    val dialog = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_convert_job_1)
        setCancelable(true)
    }

    /** What the user waits on while the download is added: the prompt, closed once it is queued. */
    val waitingDialog: DialogBuilder
        get() = dialog

    init {
        val view = dialog.getView()
        val label = title ?: fileUrl
        view.findViewById<TextView>(R.id.txt_video_title)?.text =
            if (resolution.isEmpty()) label else "$label ($resolution)"
        // The private-folder box moves the download between the two folders (ClickDispatcher 11).
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)
            ?.setOnClickListener(ClickDispatcher(11, this, view))
        updateFolderViews(view)
        view.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener(DownloadClickListener(this, 0))
        view.findViewById<View>(R.id.btn_open_video_externally)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(DownloadClickListener(this@DownloadTask2, 1))
        }
    }

    /** Shows the folder choice of the download: checked when it goes to the private folder. */
    fun updateFolderViews(view: View) {
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)?.isChecked =
            downloadModel.globalSettings.defaultDownloadLocation == 1
    }

    /** Only a web (http or https) link can be fetched; another (a page's blob: or data: link) is refused with a message. */
    fun checkDownloadable(): Boolean {
        if (URLUtil.isNetworkUrl(fileUrl)) return true
        activity?.let { activity -> activity.runOnUiThread { ToastUtils.showToast(activity, R.string.title_unsupported_video_link) } }
        return false
    }

    /**
     * The file is named after the page's title (or the link's own name on an untitled page), with
     * the link's extension (mp4 when it has none); characters a file name may not hold, such as
     * "/", become "_".
     */
    fun updateFileName() {
        val linkName = UrlUtils.getFileNameFromUrl(fileUrl)
        val extension = linkName.substringAfterLast('.', "").takeIf { it.length in 1..5 && it.all(Char::isLetterOrDigit) } ?: "mp4"
        val name = title?.takeIf { it.isNotBlank() && it != pageUrl }
            ?: linkName.substringBeforeLast('.').ifEmpty { "video" }
        downloadModel.fileName = sanitizeFileName("$name.$extension")
    }

    /**
     * The folder is the prompt's custom one, else the one the settings (and the private-folder box)
     * choose, made when missing; a name that a file there or another listed download already has
     * is numbered, so two videos of one page each get their own file.
     */
    fun updateDestination() {
        if (downloadFolder != null) downloadModel.fileDirectory = downloadFolder else downloadModel.refreshUpdatedDownloadFolder()
        DownloadPathHelper.validateFileName(downloadModel)
        DownloadPathHelper.ensureDirectory(downloadModel)
    }

    /** The size the server gives for the file (0 and unknown when it gives none), and its range support. */
    suspend fun updateFileSize() {
        loadInfo(this)
    }

    companion object {
        /** Reads what the server tells about the prompt's file into its download, off the main thread. */
        @JvmStatic
        suspend fun loadInfo(session: DownloadTask2): Any? = withContext(Dispatchers.IO) {
            val model = session.downloadModel
            val info = runCatching { FileInfoFetcher.fetch(URL(session.fileUrl)) }.getOrNull()
            model.fileSize = info?.fileSize ?: 0L
            // A known size makes the task skip its own fetch, so the rest of this one is kept too.
            if (info != null) {
                model.remoteFileInfo = info
                model.fileChecksum = info.fileChecksum
                model.isResumeSupported = info.isSupportsResume
                model.isMultiThreadSupported = info.isSupportsMultipart
            }
            model.isUnknownFileSize = model.fileSize <= 0L
            if (model.fileSize > 0) model.fileSizeInFormat = ByteFormatter.format(model.fileSize)
        }
    }
}
