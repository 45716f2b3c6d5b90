/*
 * Registers converted files as new finished downloads and starts audio conversion behind a loading
 * dialog. startAudioConversion builds the dialog, then launches HistoryItemHolder on the IO
 * dispatcher to do the work, or a dialog action on the main dispatcher if setup throws.
 * prepareRestoredDownload is called by ConvertFileTask once conversion finishes; it clones the
 * original record and points the clone at the output file. The same ConversionControl instance is
 * handed to both the cancel button's listener and the worker.
 */
package app.convert

import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.browser.LoadingDialog
import app.core.AIOApp
import app.core.generateDownloadId
import app.core.getDownloadSystem
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import timeutils.TimeFormatter
import app.dialogs.LoadingDialogActivityAction
import format.ByteFormatter
import app.jobs.ConversionControl
import app.util2.StringUtils
import app.tasks2.ClickDispatcher
import app.tasks2.MediaUiUtils
import app.download.ui.ActivityJobRegistry
import app.tools.CloneUtils
import app.ui.adapters.FinishedDownloadsFragment
import app.ui.others.media_player.MediaPlayerActivity

import com.aio.video_downloader.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

object ConvertHelper {

    init {
        ActivityJobRegistry(ConvertHelper::class.java)
    }

    fun prepareRestoredDownload(originalDM: DownloadDataModel, outputFile: File) {
        outputFile.name
        // If deepCopy returns null, nothing is stored and nothing is refreshed.
        val clone = CloneUtils.deepCopy(originalDM) as DownloadDataModel? ?: return

        // Every id and database link on the clone and its children is reset to 0 or -1 before
        // updateInStorage, so none of them still carries the source download's values.
        clone.downloadId = AIOApp.INSTANCE.generateDownloadId()
        clone.id = 0

        clone.videoInfo?.let { info ->
            info.id = 0
            info.downloadDataModelDBId = -1
            info.videoFormats.forEach { format ->
                format.id = 0
                format.downloadDataModelDBId = -1
                format.parentVideoInfoId = -1
            }
        }

        clone.videoFormat?.let { fmt ->
            fmt.id = 0
            fmt.downloadDataModelDBId = -1
            fmt.parentVideoInfoId = -1
        }

        clone.remoteFileInfo?.let { info ->
            info.id = 0
            info.downloadDataModelDBId = -1
        }

        clone.globalSettings.id = 0
        clone.globalSettings.downloadDataModelDBId = -1

        clone.fileName = outputFile.name
        clone.fileDirectory = outputFile.parentFile?.absolutePath.toString()
        // Size is read from the converted file on disk instead of being carried over from the
        // source record.
        clone.fileSize = outputFile.length()
        clone.fileSizeInFormat = ByteFormatter.format(clone.fileSize)
        clone.fileCategoryName = clone.getUpdatedCategoryName()

        // One timestamp feeds both the start and the last-modified fields, so the raw and
        // formatted values all match.
        val now = System.currentTimeMillis()
        clone.startTimeDate = now
        clone.lastModifiedTimeDate = now
        clone.startTimeDateInFormat = TimeFormatter.formatDateTime(now)
        clone.lastModifiedTimeDateInFormat = TimeFormatter.formatDateTime(now)

        // The record is stored first, then added to the download system; a missing fragment or
        // adapter skips only the list refresh.
        clone.updateInStorage()
        AIOApp.INSTANCE.getDownloadSystem().addFinishedDownload(clone)

        val frag = AIOApp.INSTANCE.getDownloadSystem().downloadsUIManager.finishedTasksFragment
                as FinishedDownloadsFragment?
        frag?.adapter?.refresh(false)
    }

    fun startAudioConversion(activity: BaseActivity?, dm: DownloadDataModel?) {
        if (activity == null || dm == null) return

        // Work launched here belongs to the activity's lifecycle scope, so it is cancelled when
        // the activity is destroyed.
        val scope = activity.lifecycleScope
        val atomicJob = ConversionControl(0)

        val dialog = LoadingDialog(
            activity,
            StringUtils.getAppString(R.string.title_converting_audio_progress_0),
            false,
            null
        )

        // If the dialog or its view is null, the button is neither relabelled nor wired, but the
        // dialog is still shown.
        dialog.getDialog()?.getView()?.let { dialogView ->
            val btnPositive = dialogView.findViewById<TextView?>(R.id.btn_dialog_positive)
            btnPositive?.apply {
                setText(R.string.title_cancel_converting)
                MediaUiUtils.setLeftDrawable(this, R.drawable.ic_button_cancel)
            }

            dialogView.findViewById<View?>(R.id.btn_dialog_positive_container)
                ?.setOnClickListener(ClickDispatcher(1, atomicJob, dialog))
        }

        dialog.show()

        if (activity is MediaPlayerActivity) {
            activity.onConversionStarted()
        }

        try {
            val inputPath = dm.getDestinationFile().absolutePath
            // The output goes beside the input and is named from the stored file name plus a
            // suffix, for example clip.mp4 becomes clip.mp4_converted.mp3.
            val outputName = "${dm.fileName}_converted.mp3"
            val outputDirPath = dm.fileDirectory
            val outputFile = File(outputDirPath, outputName)
            outputFile.toString()

            // HistoryItemHolder receives the shared control, both paths, the scope, the dialog,
            // the activity and the model.
            scope.launch(
                Dispatchers.IO,
                block = HistoryItemHolder(atomicJob, inputPath, outputFile, scope, dialog, activity, dm)
            )
        } catch (e: Exception) {
            e.message
            // Any exception while building the paths launches this dialog action on the main
            // thread, and the worker is never started.
            scope.launch(Dispatchers.Main, block = LoadingDialogActivityAction(dialog, activity, 1))
        }
    }
}
