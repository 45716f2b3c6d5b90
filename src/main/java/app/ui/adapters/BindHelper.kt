package app.ui.adapters

import android.app.AlertDialog
import android.content.Intent
import app.core.engines.downloader.DownloadDataModel
import app.files.FileOpener
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * Acts on one finished download of the downloads page: opens its file, or shows the options of the
 * item (open the file, share the download URL).
 */
class BindHelper(fragment: FinishedDownloadsFragment) {
    private val fragmentRef = WeakReference(fragment)

    /** The download acted on. */
    var downloadModel: DownloadDataModel? = null

    /** Opens the downloaded file in an app that views its type; nothing happens once the page is gone. */
    fun openFile() {
        val activity = fragmentRef.get()?.getBaseActivity() ?: return
        val model = downloadModel ?: return
        FileOpener.openFile(activity, model.destinationFile)
    }

    /** The long-press form: the options of [model]. */
    fun bind(model: DownloadDataModel) = showOptions(model)

    /** Shows the options of [model]; each option closes the list and acts on the download. */
    fun showOptions(model: DownloadDataModel) {
        val activity = fragmentRef.get()?.getBaseActivity() ?: return
        downloadModel = model
        val options = arrayOf(
            activity.getString(R.string.title_open),
            activity.getString(R.string.title_opt_share_download_url),
        )
        AlertDialog.Builder(activity)
            .setTitle(model.fileName)
            .setItems(options) { dialog, which ->
                dialog.dismiss()
                when (which) {
                    0 -> openFile()
                    else -> {
                        val share = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, model.fileURL)
                        activity.startActivity(
                            Intent.createChooser(share, activity.getString(R.string.title_share_with_others))
                        )
                    }
                }
            }
            .show()
    }
}
