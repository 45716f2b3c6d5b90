/*
 * Turns the option index into an action on the player's current media. Most options work on the
 * downloaded file and stop with a message when there is no file or the media is streamed. Deletion
 * and snapshot do their file work on the IO dispatcher in the activity's scope and report back on
 * the main thread. Deleting asks for confirmation, removes the item from the playlist at once,
 * then erases the file and its records in the background.
 */
package playeroptions

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.convert.ConvertHelper
import app.convert.MediaFileOptionsPopup
import app.core.engines.downloader.DownloadDataModel
import app.files.FileOpener
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import helpers.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toasts.ToastUtils
import java.io.File

/**
 * One entry of the player's media-file options popup, chosen by [option]: 0 delete, 1 convert to
 * audio, 2 open in another app, 3 media info, 4 private videos, 5 snapshot, 6 discover (open the
 * page the file came from). Each closes the popup first. The private videos (4) need the private
 * folder, which this build lacks: they show the "not implemented" dialog.
 */
class PopupOptionAction(private val options: MediaFileOptionsPopup, private val option: Int) : () -> Unit {

    override fun invoke() {
        options.hide()
        // Without the player activity nothing more runs; the popup is already hidden.
        val activity = options.playerActivity ?: return
        val model = activity.currentMedia()
        when (option) {
            0 -> {
                // Streamed media has no local file to delete.
                if (activity.isStreamingMedia() || model == null) {
                    ToastUtils.showToast(activity, R.string.text_delete_stream_media_unavailable)
                    return
                }
                AlertDialog.Builder(activity)
                    .setMessage(R.string.text_are_you_sure_about_delete)
                    .setNegativeButton(R.string.title_cancel, null)
                    .setPositiveButton(R.string.title_okay) { _, _ -> deleteMedia(activity, model) }
                    .show()
            }

            1 -> ConvertHelper.startAudioConversion(activity, model)

            2 -> {
                val file = model?.getDestinationFile()
                if (file == null || !file.exists()) {
                    activity.showFileNotFoundMessage()
                    return
                }
                FileOpener.openFile(activity, file)
            }

            3 -> {
                val player = activity.getPlayer()
                val info = StringBuilder()
                model?.let { info.append(it.fileName).append('\n').append(it.getDestinationFile().path).append('\n') }
                // A negative duration (not yet known) is shown as zero.
                info.append(MediaPlayerActivity.formatTime(player.duration.coerceAtLeast(0)))
                player.videoFormat?.let { info.append('\n').append(it.width).append('x').append(it.height) }
                player.audioFormat?.let { format -> format.sampleMimeType?.let { info.append('\n').append(it) } }
                AlertDialog.Builder(activity)
                    .setMessage(info.toString())
                    .setPositiveButton(R.string.title_okay, null)
                    .show()
            }

            5 -> {
                val file = model?.getDestinationFile()
                if (file == null || !file.exists()) {
                    activity.showFileNotFoundMessage()
                    return
                }
                // The player position is in milliseconds and the retriever takes microseconds, so
                // 12 500 ms becomes 12 500 000 µs. The position is read here, on the main thread,
                // before the background work starts.
                val positionUs = activity.getPlayer().currentPosition * 1000
                activity.scope.launch(Dispatchers.IO) {
                    val saved = saveSnapshot(file, positionUs)
                    withContext(Dispatchers.Main) {
                        if (saved != null) ToastUtils.showToast(activity, saved.name)
                        else ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                    }
                }
            }

            6 -> {
                val page = model?.siteReferrer
                if (activity.isStreamingMedia() || page.isNullOrEmpty()) {
                    ToastUtils.showToast(activity, R.string.text_no_discovery_during_streaming)
                    return
                }
                // If no app can open the page, startActivity throws and the user sees the generic
                // error.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
                } catch (e: Exception) {
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
            }

            else -> activity.showFeatureIsNotImplementedDialog()
        }
    }

    /** Deletes the file and its download record; the player moves to a neighbouring item. */
    private fun deleteMedia(activity: MediaPlayerActivity, model: DownloadDataModel) {
        // The playlist change happens first, on the main thread. The file, the finished-downloads
        // entry and the saved model are then removed in the background.
        activity.removeFromPlaylist(model)
        activity.scope.launch(Dispatchers.IO) {
            model.getDestinationFile().delete()
            AppContextHolder.getDownloadManager().finishedDownloads.remove(model)
            model.deleteModelFromDisk()
        }
    }

    /** The frame at [positionUs] as a JPEG beside the media file, or null when none was read. */
    private fun saveSnapshot(file: File, positionUs: Long): File? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // The nearest sync frame is taken, which may lie a little before or after the
            // position; if no frame is read, the result is null.
            val frame = retriever.getFrameAtTime(positionUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC) ?: return null
            // The name carries the position in milliseconds, so clip.mp4 at 12 500 000 µs gives
            // clip_12500.jpg in the same folder. A snapshot at the same position replaces the
            // earlier one.
            val output = File(file.parentFile, "${file.nameWithoutExtension}_${positionUs / 1000}.jpg")
            output.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            output
        } catch (e: Exception) {
            null
        } finally {
            // Released in finally, so the retriever is freed after success, after the early null
            // return and after any exception.
            retriever.release()
        }
    }
}
