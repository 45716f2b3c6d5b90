/*
 * Runs one of three UI tasks as a coroutine block, chosen by a mode number that the public
 * constructor used fixes: finishing a conversion, showing an APK file's icon, or starting a
 * conversion job. The six untyped fields are reused differently in each mode, and each private
 * method casts them back to the types its constructor accepted, so a field's meaning depends on
 * mode. invoke ignores the scope it receives.
 */
package app.convert

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.download.coroutines.DownloadController
import app.storage.scanMediaFile
import toasts.ToastUtils
import app.ui.actions.ConvertJob
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.media_player.MediaPlayerActivity

import com.aio.video_downloader.R

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import java.io.File
import java.util.Locale

// The mode picks the task: 0 finishes a conversion, 1 loads an APK icon, 2 starts a high quality conversion.
class ConvertFileTask private constructor(
    private val mode: Int,
    private val source: Any?,
    private val target: Any?,
    private val file: Any?,
    private val holder: Any?,
    private val model: Any?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Stores id in source, activity in target, jobActivity in file, videoUrl in holder and
     * targetFormat in model, which is where showHighQuality reads them back.
     */
    constructor(
        activity: IntentInterceptActivity,
        id: String,
        jobActivity: IntentInterceptActivity,
        videoUrl: String,
        targetFormat: String
    ) : this(2, id, activity, jobActivity, videoUrl, targetFormat)

    /**
     * The dialog, output file, activity and model land in target, file, holder and model, matching
     * the casts in convertSuccess.
     */
    constructor(
        label: String,
        dialog: LoadingDialog,
        outputFile: File,
        activity: BaseActivity,
        originalModel: DownloadDataModel
    ) : this(0, label, dialog, outputFile, activity, originalModel)

    /**
     * The placeholder lands in file and the flag in holder; loadApkIcon sets the flag to true only
     * after an icon has been read from the archive.
     */
    constructor(
        controller: DownloadController,
        downloadModel: DownloadDataModel,
        imageView: ImageView,
        placeholder: Drawable,
        iconLoaded: Ref.BooleanRef
    ) : this(1, controller, imageView, placeholder, iconLoaded, downloadModel)

    /**
     * Any mode other than 0 or 1 runs showHighQuality.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> convertSuccess()
            1 -> loadApkIcon()
            else -> showHighQuality()
        }
    }

    private fun convertSuccess() {
        val activity = holder as BaseActivity
        val outputFile = file as File
        // A failure is logged, and the player is still told. The dialog is dismissed before the
        // scan and restore.
        try {
            (target as LoadingDialog).tryDismiss()
            scanMediaFile(outputFile)
            ToastUtils.showToast(activity, R.string.title_converted_successfully)
            // Registers a copy of the original download that points at the output file, so the
            // converted file is listed among finished downloads.
            ConvertHelper.prepareRestoredDownload(
                model as DownloadDataModel,
                outputFile
            )
        } catch (e: Exception) {
            Log.e("ConvertFileTask", "Finishing conversion failed", e)
        }
        if (activity is MediaPlayerActivity) {
            activity.onConversionFinished()
        }
    }

    private fun loadApkIcon() {
        val controller = source as DownloadController
        val dm = model as DownloadDataModel
        val iv = target as ImageView
        val placeholder = file as Drawable
        // A controller without a context returns before the image view is touched, so it keeps
        // whatever it showed before.
        val context = controller.context ?: return

        val outFile = dm.getDestinationFile()
        // The extension check ignores case, so both clip.APK and clip.apk qualify; a missing file
        // or any other name gets the placeholder.
        if (outFile.exists() && outFile.name.lowercase(Locale.ROOT).endsWith(".apk")) {
            val pm = context.packageManager
            try {
                // A null package info or application info returns early with neither an icon nor
                // the placeholder set and the flag left false.
                val packageInfo = pm.getPackageArchiveInfo(outFile.absolutePath, 1) ?: return
                val appInfo = packageInfo.applicationInfo ?: return
                // Pointing both source paths at the archive lets loadIcon read resources from a
                // file that is not installed.
                appInfo.sourceDir = outFile.absolutePath
                appInfo.publicSourceDir = outFile.absolutePath
                iv.setImageDrawable(appInfo.loadIcon(pm))
            } catch (e: Exception) {
                // On failure the view is reset to fit-centre with no padding before the
                // placeholder is shown, and the flag stays false.
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.setPadding(0, 0, 0, 0)
                iv.setImageDrawable(placeholder)
                return
            }
            (holder as Ref.BooleanRef).element = true
        } else {
            iv.setImageDrawable(placeholder)
        }
    }

    private fun showHighQuality() {
        val activity = target as IntentInterceptActivity
        val title = activity.getText(R.string.title_high_quality).toString()
        val id = source as String
        val videoUrl = holder as String
        // The video URL is passed in three argument positions, the title comes from the activity
        // held in target, and the activity held in file is the one given to the job.
        ConvertJob(
            file as IntentInterceptActivity,
            title,
            videoUrl,
            videoUrl,
            null,
            id,
            videoUrl,
            true,
            model as String,
            false,
            0L
        ).start()
    }
}
