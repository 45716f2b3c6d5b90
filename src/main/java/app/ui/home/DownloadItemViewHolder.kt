/*
 * Holds the views of one downloaded-file row, and opens a finished download based on its file
 * extension. Video and audio files go to the in-app player, APK files go to the package installer,
 * and any other file goes to FileOpener.
 */
package app.ui.home

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.engines.downloader.DownloadDataModel
import app.files.FileOpener
import app.storage.hasExtension
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import filetypes.FileExtensions

class DownloadItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    /**
     * Each lookup is asserted non-null, so a layout that lacks one of these ids fails when the
     * holder is built.
     */
    val thumbnailView: ImageView = rootView.findViewById(R.id.img_file_thumbnail)!!
    val faviconView: ImageView = rootView.findViewById(R.id.img_site_favicon)!!
    val playIndicatorView: ImageView = rootView.findViewById(R.id.img_media_play_indicator)!!
    val durationView: TextView = rootView.findViewById(R.id.txt_media_duration)!!
    val durationContainer: View = rootView.findViewById(R.id.container_media_duration)!!
    val fileTypeIndicator: ImageView = rootView.findViewById(R.id.img_file_type_indicator)!!
    val privateFolderIndicator: ImageView = rootView.findViewById(R.id.img_private_folder_indicator)!!

    companion object {
        // The in-app player, started by name.
        const val MEDIA_PLAYER_ACTIVITY = "app.ui.others.media_player.MediaPlayerActivity"

        @JvmStatic
        fun openDownloadedFile(model: DownloadDataModel, activity: BaseActivity) {
            // The check uses only the file name's extension, not the file's contents.
            val isMedia = model.fileName.hasExtension(FileExtensions.videos) || model.fileName.hasExtension(FileExtensions.audios);
            if (isMedia) {

                val intent = Intent().setClassName(activity, MEDIA_PLAYER_ACTIVITY)
                // CLEAR_TOP together with SINGLE_TOP brings back a player already on the task
                // stack instead of stacking a new one, and sends it the new intent.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The player gets both the download id and the file's path as extras.
                intent.putExtra("DOWNLOAD_MODEL_ID_KEY", model.downloadId)
                intent.putExtra("INTENT_EXTRA_MEDIA_FILE_PATH", model.destinationFile.path)
                activity.startActivity(intent)

                com.bumptech.glide.e_2.b(activity)
            } else {


                val hasAndroidExt = model.fileName.hasExtension(listOf("apk").toTypedArray())
                if (hasAndroidExt) {
                    val uri = model.destinationFile
                    // The authority is the app's package name plus ".provider", for example
                    // "com.example.provider".
                    val authority = activity.packageName + ".provider"
                    FileOpener.installApk(activity, uri, authority)
                } else {

                    val uri = model.destinationFile
                    FileOpener.openFile(activity, uri)
                }
            }
        }
    }
}
