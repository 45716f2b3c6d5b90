package p6

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.VideoInfo
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The dialog of a found video: its title, its thumbnail, a progress bar shown while its details
 * load, the formats to choose from, and the folder choice of the download it prepares. (The first
 * commit's p6 helpers called it OpenVideoTask; they now name this class.)
 */
class ReleaseState(activity: BaseActivity, val videoInfo: VideoInfo, val fromBrowser: Boolean) {
    private val activityRef = WeakReference(activity)

    /** The activity of the dialog, or null once it is gone. */
    val baseActivity: BaseActivity?
        get() = activityRef.get()

    val dialogBuilder = DialogBuilder(activity).apply {
        setLayout(R.layout.dialog_video_formats_1)
        setCancelable(true)
    }

    private val dialogView: View = dialogBuilder.getView()

    val videoTitleView: TextView = dialogView.findViewById<TextView>(R.id.txt_video_title)!!

    val videoThumbnail: ImageView = dialogView.findViewById<ImageView>(R.id.image_video_thumbnail)!!

    val progressView: ContentLoadingProgressBar =
        dialogView.findViewById<ContentLoadingProgressBar>(R.id.progress_video_details)!!

    /** The title the video came with, before any default replaced an empty one. */
    val originalVideoTitle: String? = videoInfo.videoTitle

    /** The download the dialog prepares for this video. */
    val downloadModel = DownloadDataModel().apply {
        fileURL = this@ReleaseState.videoInfo.videoUrl
        videoInfo = this@ReleaseState.videoInfo
        isDownloadFromBrowser = fromBrowser
        refreshUpdatedDownloadFolder()
    }

    /** The private-folder checkbox, once looked up. */
    var privateFolderCheckbox: CheckBox? = null

    /** The formats found for the video, of which the user picks one. */
    val videoFormatAdapter = VideoFormatAdapter(videoInfo.videoFormats) { VideoViewBinder(dialogView, this).invoke() }

    init {
        videoTitleView.text = if (originalVideoTitle.isNullOrEmpty()) generateDefaultTitle() else originalVideoTitle
        refreshDownloadLocationViews(dialogView)
        dialogView.findViewById<RecyclerView>(R.id.list_video_formats)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = videoFormatAdapter
        }
        // The checkbox moves the download to or from the private folder.
        dialogView.findViewById<View>(R.id.checkbox_download_at_private)?.setOnClickListener { VideoViewBinder(this, dialogView).invoke() }
        // The thumbnail is looked up in the background (its og:image when the video has none).
        activity.lifecycleScope.launch(Dispatchers.IO) { ThumbnailCoroutine(this@ReleaseState).run() }
        // Close closes the dialog, Open hands the video to another app; Download queues the chosen format.
        dialogView.findViewById<View>(R.id.button_dialog_negative_container)?.setOnClickListener { VideoActionHandler(this, 0).invoke() }
        dialogView.findViewById<View>(R.id.btn_open_video_externally)?.setOnClickListener { VideoActionHandler(this, 1).invoke() }
        dialogView.findViewById<View>(R.id.btn_dialog_positive_container)?.setOnClickListener { VideoActionHandler(this, 2).invoke() }
    }

    /** A title for a video that has none: the last part of its URL path, or "Unknown". */
    fun generateDefaultTitle(): String {
        val name = videoInfo.videoUrl.substringBefore('?').trimEnd('/').substringAfterLast('/')
        return name.ifEmpty { activityRef.get()?.getString(R.string.title_unknown) ?: "Unknown" }
    }

    /** Shows the download's folder choice: checked when it goes to the private folder. */
    fun refreshDownloadLocationViews(view: View) {
        view.findViewById<CheckBox>(R.id.checkbox_download_at_private)?.isChecked =
            downloadModel.globalSettings.defaultDownloadLocation == 1
    }

    fun close() {
        if (dialogBuilder.isShowing()) dialogBuilder.close()
    }

    /** Closes the dialog and stops what it still shows: the title animation and the progress bar. */
    fun release() {
        videoTitleView.clearAnimation()
        progressView.hide()
        close()
    }
}
