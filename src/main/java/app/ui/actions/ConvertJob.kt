package app.ui.actions

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import app.tasks2.MediaUiUtils
import app.download.ui.EventBus
import app.ui.home.DownloadItemViewHolder
import com.aio.video_downloader.R
import helpers.AppContextHolder
import shared.AppServices
import toasts.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The download prompt for a video of a supported site in one format: it shows the title,
 * thumbnail and folder choice; its download button queues the video for the site parser and
 * starts the job (OpenDownloadClickListener 0), its open button plays the link in another app
 * (OpenDownloadClickListener 1).
 */
class ConvertJob(
    activity: BaseActivity?,
    val formatId: String,
    val videoUrl: String,
    val videoUrlHash: String?,
    val videoCookie: String? = null,
    val videoTitle: String? = null,
    val website: String? = null,
    val openFileOnFinished: Boolean = false,
    val downloadFolder: String? = null,
    val isFromBrowser: Boolean = false,
    val videoDuration: Long = 0L,
    val videoPageUrl: String? = website,
) {
    /**
     * The form some callers use, which still carries the compiler's default-argument mask. Every
     * argument is given, so the mask is ignored.
     */
    constructor(
        activity: BaseActivity?, formatId: String, videoUrl: String, videoUrlHash: String?,
        videoCookie: String?, videoTitle: String?, website: String?, openFileOnFinished: Boolean,
        downloadFolder: String?, isFromBrowser: Boolean, videoDuration: Long, mask: Int,
    ) : this(
        activity, formatId, videoUrl, videoUrlHash, videoCookie, videoTitle, website,
        openFileOnFinished, downloadFolder, isFromBrowser, videoDuration
    )

    /** The activity of the prompt. */
    @JvmField
    val activity: BaseActivity? = activity

    /** The address the video is fetched from. */
    @JvmField
    val url: String = videoUrl

    /** Path of the thumbnail file shown in the prompt, once one is loaded. */
    var thumbnailPath: String? = null

    /** The title the prompt shows now; a fetched page title replaces the given one. */
    var displayedText: String? = videoTitle

    /** The download this prompt adds. */
    val downloadModel = DownloadDataModel().apply {
        fileURL = videoUrl
        siteCookieString = videoCookie ?: ""
        siteReferrer = videoPageUrl ?: ""
        isDownloadFromBrowser = isFromBrowser
        if (downloadFolder != null) fileDirectory = downloadFolder else refreshUpdatedDownloadFolder()
    }

    val dialog = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_convert_job_1)
        setCancelable(true)
    }

    /** Opens the prompt. */
    fun start() = show()

    /** Fills the prompt's views and shows it, unless it is already showing. */
    fun show() {
        val view = dialog.getView()
        view.findViewById<TextView>(R.id.txt_video_title)?.text = displayedText ?: videoUrl
        thumbnailPath?.let { path ->
            view.findViewById<ImageView>(R.id.image_video_thumbnail)?.let { MediaUiUtils.loadThumbnailInto(path, it) }
        }
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)?.setOnClickListener {
            downloadModel.globalSettings.defaultDownloadLocation = if ((it as CheckBox).isChecked) 1 else 2
            downloadModel.refreshUpdatedDownloadFolder()
            updateFolderViews(view)
        }
        updateFolderViews(view)
        view.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener(OpenDownloadClickListener(this, 0))
        view.findViewById<View>(R.id.btn_open_video_externally)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(OpenDownloadClickListener(this@ConvertJob, 1))
        }
        if (!dialog.isShowing()) dialog.show()
    }

    /** Shows the folder choice of the download: checked when it goes to the private folder. */
    fun updateFolderViews(view: View) {
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)?.isChecked =
            downloadModel.globalSettings.defaultDownloadLocation == 1
    }

    /** Queues the video in the chosen format and tells the user (ConvertJobBlock, off the main thread). */
    fun download() {
        val title = displayedText ?: videoTitle
        downloadModel.videoInfo = VideoInfo(
            videoTitle = title,
            videoUrl = videoUrl,
            videoUrlReferer = videoUrlHash,
            videoPageUrl = videoPageUrl,
            videoCookie = videoCookie,
            videoDuration = videoDuration,
        )
        // The runner picks the best streams itself for the package name's id; formatId is the
        // quality the prompt names.
        downloadModel.videoFormat = VideoFormat(
            formatId = AppContextHolder.getAppInstance().packageName, formatResolution = formatId, isFromSocialMedia = true
        )
        downloadModel.fileName = (title ?: videoUrl.substringAfterLast('/')).ifEmpty { "video" } + ".mp4"
        downloadModel.thumbPath = thumbnailPath ?: ""
        AppServices.getDownloadSystem().addDownload(downloadModel)
        EventBus.executeOnMain(Runnable { ToastUtils.showToast(activity, R.string.title_download_added_successfully) })
        if (openFileOnFinished) openWhenDone()
    }

    /** Opens the download once it has finished, as a tap on its finished row does. */
    private fun openWhenDone() = CoroutineScope(Dispatchers.Main).launch {
        while (!(downloadModel.isComplete && downloadModel.status == 4)) {
            // A download removed from the lists is not waited for.
            if (downloadModel !in AppServices.getDownloadSystem().downloadModels) return@launch
            // Nor is one whose activity has gone.
            if (activity == null || activity.isFinishing) return@launch
            delay(1_000)
        }
        activity?.let { DownloadItemViewHolder.openDownloadedFile(downloadModel, it) }
    }
}
