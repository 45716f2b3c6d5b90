package app.ui.adapters

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.browser.DialogBuilder
import app.browser.LoadingDialog
import app.core.engines.downloader.DownloadDataModel
import app.download.cache.MoveDownloadJob
import app.download.ui.CoroutineRunner
import app.ui.click.EditorHelper
import app.ui.home.DownloadItemViewHolder
import app.ui.main.MotherActivity
import app.util2.StringUtils
import com.aio.video_downloader.R
import shared.AppServices
import toasts.ToastUtils
import java.lang.ref.WeakReference

/**
 * Acts on one finished download of the downloads page: opens its file, or shows the options of the
 * item (open, rename, delete, move to private or to the gallery, open the source page, share the
 * download URL, fix an MP4 file).
 */
class BindHelper(fragment: FinishedDownloadsFragment) {
    private val fragmentRef = WeakReference(fragment)

    /** The download acted on. */
    var downloadModel: DownloadDataModel? = null

    /** The options dialog while it is open. */
    private var dialog: DialogBuilder? = null

    /** The activity of the page, or null once the page is gone. */
    fun getSafeActivity(): MotherActivity? = fragmentRef.get()?.getMotherActivity()

    /** Opens the downloaded file as the home page's recent tiles do; nothing happens once the page is gone. */
    fun openFile() {
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        DownloadItemViewHolder.openDownloadedFile(model, activity)
    }

    /** The long-press form: the options of [model]. */
    fun bind(model: DownloadDataModel) = showOptions(model)

    /** Shows the options of [model]; each option closes the dialog and acts on the download. */
    fun showOptions(model: DownloadDataModel) {
        val activity = getSafeActivity() ?: return
        downloadModel = model
        val builder = DialogBuilder(activity)
        builder.setLayout(R.layout.frag_down_4_finish_1_onclick_1)
        dialog = builder
        val root = builder.getView()
        root.findViewById<TextView>(R.id.txt_file_title)?.text = model.fileName
        mapOf<Int, () -> Unit>(
            R.id.btn_open_download to ::openFile,
            R.id.btn_rename_file to ::renameFile,
            R.id.btn_delete_file to ::deleteFile,
            R.id.btn_move_to_private to { moveFile(0) },
            R.id.btn_move_to_gallery to { moveFile(1) },
            R.id.btn_open_source_page to ::openSourcePage,
            R.id.btn_share_download_url to ::shareUrl,
        ).forEach { (id, action) ->
            root.findViewById<View>(id)!!.setOnClickListener {
                closeDialog()
                action()
            }
        }
        // Fix MP4 closes the options itself (FinishedItemClickListener 0).
        root.findViewById<View>(R.id.btn_fix_mp4_file)!!.setOnClickListener(FinishedItemClickListener(this, builder, activity, 0))
        builder.show()
    }

    fun closeDialog() {
        val builder = dialog ?: return
        if (builder.isShowing()) builder.close()
    }

    fun dismiss() = closeDialog()

    /** The file renamer; the extension is kept and the list shows the new name. */
    private fun renameFile() {
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        // The rename ends off the main thread; the list is redrawn on it.
        EditorHelper(activity, model) { CoroutineRunner.execute { fragmentRef.get()?.adapter?.refresh(true) } }
            .showFileRenamer(model)
    }

    /** Deletes the record and the file, and takes the download off the list. */
    private fun deleteFile() {
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        model.deleteModelFromDisk()
        model.getDestinationFile().delete()
        AppServices.getDownloadSystem().finishedDownloads.remove(model)
        fragmentRef.get()?.adapter?.refresh(true)
        ToastUtils.showToast(activity, R.string.title_successfully_deleted)
    }

    /** Moves the file to the private folder (variant 0) or to the public one (1), with a wait dialog. */
    private fun moveFile(variant: Int) {
        val fragment = fragmentRef.get() ?: return
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        val waiting = LoadingDialog(activity, StringUtils.getAppString(R.string.title_moving_file_please_wait))
        waiting.show()
        val done = MoveFileCallback(this, model, fragment, activity, waiting, variant)
        CoroutineRunner.executeInBackground {
            try {
                MoveDownloadJob(variant, model, { waiting.tryDismiss() }, { done.invoke() }).run()
            } catch (e: Exception) {
                CoroutineRunner.execute {
                    waiting.tryDismiss()
                    ToastUtils.showToast(activity, R.string.title_something_went_wrong)
                }
            }
        }
    }

    /** Opens the download's link in the browser page. */
    private fun openSourcePage() {
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        val webView = activity.browserFragment?.getBrowserController()?.currentWebView
        if (webView != null) activity.navigator?.openUrl(model.fileURL, webView)
        activity.openBrowserFragment()
    }

    private fun shareUrl() {
        val activity = getSafeActivity() ?: return
        val model = downloadModel ?: return
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, model.fileURL)
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.title_share_with_others)))
    }
}
