package app.download.coroutines

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.browser.DialogBuilder
import app.core.engines.downloader.DownloadDataModel
import app.download.cache.DownloadSession
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import format.ByteFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.AppServices
import java.io.File
import java.lang.ref.WeakReference

/**
 * Presenter of the per-download dialogs of the active-downloads page: the options dialog (one-argument
 * form) and the speed-limiter dialog (three-argument form, opened with show()).
 */
class DownloadController {
    private val activityRef: WeakReference<MotherActivity>?

    /** The dialog this presenter fills, a DialogBuilder; null without an activity. */
    var dialogBuilder: Any? = null

    /** The download the dialog is about, a DownloadDataModel. */
    var downloadModel: Any? = null

    private var onApplied: (() -> Unit)? = null

    /** The activity of the dialogs, or null once it is gone. */
    val context: MotherActivity?
        get() = activityRef?.get()

    constructor(activity: MotherActivity?) {
        activityRef = if (activity != null) WeakReference(activity) else null
        if (activity != null) dialogBuilder = DialogBuilder(activity)
    }

    /** The speed-limiter dialog of [model]; [onApplied] runs after a new limit is saved. */
    constructor(activity: MotherActivity?, model: DownloadDataModel, onApplied: () -> Unit) : this(activity) {
        downloadModel = model
        this.onApplied = onApplied
    }

    fun getMotherActivity(): MotherActivity? = activityRef?.get()

    /** The thumbnail saved for the download, when there is one. */
    fun bindHeaderInfo(view: View, model: DownloadDataModel) {
        val thumbnail = view.findViewById<ImageView>(R.id.img_file_thumbnail) ?: return
        val file = File(model.thumbPath)
        if (model.thumbPath.isNotEmpty() && file.exists()) thumbnail.setImageURI(Uri.fromFile(file))
    }

    /** The status text of the download. */
    fun bindStatusInfo(view: View, model: DownloadDataModel) {
        view.findViewById<TextView>(R.id.txt_download_status)?.text = model.statusInfo
    }

    /** Marks the toggle buttons of the download's settings as on or off. */
    fun refreshSettingsViews() {
        val dialog = dialogBuilder as DialogBuilder? ?: return
        val model = downloadModel as DownloadDataModel? ?: return
        val root = dialog.getView() ?: return
        val settings = model.globalSettings
        root.findViewById<View>(R.id.btn_wifi_only_download)?.isActivated = settings.downloadWifiOnly
        root.findViewById<View>(R.id.btn_download_notification)?.isActivated = !settings.downloadHideNotification
        root.findViewById<View>(R.id.btn_play_download_sound)?.isActivated = settings.downloadPlayNotificationSound
        root.findViewById<View>(R.id.btn_remove_thumbnail)?.isActivated = settings.downloadHideVideoThumbnail
    }

    fun closeDialog() {
        val dialog = dialogBuilder as DialogBuilder? ?: return
        if (dialog.isShowing()) dialog.close()
    }

    fun close() = closeDialog()

    /** The dialog went away: later button events find no download and do nothing. */
    fun onDialogDismissed() {
        downloadModel = null
    }

    /** Opens the download's web page (or, without one, its file URL) outside the app. */
    fun openDownloadItem() {
        val model = downloadModel as DownloadDataModel? ?: return
        val activity = getMotherActivity() ?: return
        closeDialog()
        val url = model.siteReferrer.ifEmpty { model.fileURL }
        if (url.isEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            toasts.ToastUtils.showToast(activity, R.string.title_dont_have_anything_to_share)
        }
    }

    /** The pause button: closes the dialog and pauses (with a warning when resume is unsupported). */
    fun pauseDownload() {
        val model = downloadModel as DownloadDataModel? ?: return
        val activity = getMotherActivity() ?: return
        closeDialog()
        activity.lifecycleScope.launch(Dispatchers.Main) {
            DownloadActionCoroutine(1, this@DownloadController, model, activity).invoke()
        }
    }

    /** Asks the download system to pause the download, without waiting for it. */
    fun pauseDownloadTask() {
        val model = downloadModel as DownloadDataModel? ?: return
        CoroutineScope(Dispatchers.IO).launch { AppServices.getDownloadSystem().pauseDownload(model) }
    }

    /** Shows the speed-limiter dialog: a seek bar in 64 KB/s steps, 0 meaning no limit. */
    fun show() {
        val dialog = dialogBuilder as DialogBuilder? ?: return
        val model = downloadModel as DownloadDataModel? ?: return
        dialog.setLayout(R.layout.dialog_download_speed_limiter_1)
        val root = dialog.getView()
        val seekBar = root.findViewById<SeekBar>(R.id.seekbar_speed_limit)!!
        val valueText = root.findViewById<TextView>(R.id.txt_speed_limit_value)!!
        seekBar.max = SPEED_STEPS
        seekBar.progress = (model.globalSettings.downloadMaxNetworkSpeed / SPEED_STEP_BYTES).toInt().coerceIn(0, SPEED_STEPS)
        valueText.text = speedLabel(seekBar.progress)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                valueText.text = speedLabel(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
        root.findViewById<View>(R.id.btn_dialog_positive)!!.setOnClickListener {
            model.globalSettings.downloadMaxNetworkSpeed = seekBar.progress * SPEED_STEP_BYTES
            model.updateInStorage()
            closeDialog()
            onApplied?.invoke()
        }
        if (!dialog.isShowing()) dialog.show()
    }

    private fun speedLabel(steps: Int): String =
        if (steps == 0) getMotherActivity()?.getString(R.string.title_not_configured) ?: ""
        else ByteFormatter.format(steps * SPEED_STEP_BYTES) + "/s"

    companion object {
        private const val SPEED_STEP_BYTES = 64L * 1024
        private const val SPEED_STEPS = 160

        /** "downloaded of total" for the size line of a download. */
        @JvmStatic
        fun bindSizeInfo(view: View, model: DownloadDataModel) {
            val text = if (model.isUnknownFileSize || model.fileSizeInFormat.isEmpty()) model.downloadedByteInFormat
            else "${model.downloadedByteInFormat} / ${model.fileSizeInFormat}"
            view.findViewById<TextView>(R.id.txt_file_size)?.text = text
        }

        /** Progress, speed and remaining time of a download on one line. */
        @JvmStatic
        fun bindExtraInfo(view: View, model: DownloadDataModel) {
            val parts = listOf(
                if (model.progressPercentageInFormat.isEmpty()) "" else model.progressPercentageInFormat + "%",
                model.realtimeSpeedInFormat,
                model.remainingTimeInFormat
            ).filter { it.isNotEmpty() }
            view.findViewById<TextView>(R.id.txt_download_extra_info)?.text = parts.joinToString("  ·  ")
        }

        /** Shows the thumbnail saved at [path], or the drawable [defaultThumb] when it can't be read. */
        @JvmStatic
        fun loadThumbnail(controller: DownloadController, imageView: ImageView, path: String, defaultThumb: Int) {
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap != null) imageView.setImageBitmap(bitmap) else imageView.setImageResource(defaultThumb)
        }

        /** The running task of the presenter's download, or null when it is not running. */
        @JvmStatic
        fun findRunningTask(helper: DownloadController, model: DownloadDataModel): DownloadSession? =
            AppServices.getDownloadSystem().findActiveDownloadTask(model)
    }
}
