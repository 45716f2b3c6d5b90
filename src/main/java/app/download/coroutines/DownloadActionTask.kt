/*
 * Carries out one option from the download options dialog, selected by an action id fixed at
 * construction, as a no-argument function object run by the dialog buttons' click listeners. Each
 * branch reads the controller's dialog builder, activity and download model, and returns without
 * effect when one it needs is missing. Some branches act at once, by copying, sharing, or flipping
 * a global setting and saving the model. Others launch a download action coroutine or task in the
 * activity's lifecycle scope, or open a further dialog. Several close the controller's dialog, and
 * any unmatched id only closes it.
 */
package app.download.coroutines

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.browser.DialogBuilder
import app.core.callbacks.DispatchingCallback
import app.core.engines.downloader.DownloadDataModel
import app.dialog.LinkEditorDialog
import app.download.ui.DownloadInfoDialog
import app.storage.hasExtension
import app.tasks.TaskLambda
import app.tasks2.MediaUiUtils
import app.ui.actions.DialogAction
import app.util2.ClipboardUtils
import app.util2.StringUtils
import shared.AppServices
import com.aio.video_downloader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.mp4.MediaExtensions
import toasts.ToastUtils
import utils.UrlUtils
import useragent.DownloadUserAgentReceiver
import java.lang.ref.WeakReference

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain callback is expected, as
 * showDownloadOptions does with ActionClickListener and the id 13 branch does with a nested
 * controller.
 */
class DownloadActionTask(val presenter: DownloadController, val actionId: Int) : () -> Unit {
    override fun invoke() {
        when (actionId) {

            // Ids 11 and 12 both open the download item and then leave the when without a return,
            // which ends invoke anyway.
            11 -> {
                run {
                    presenter.openDownloadItem()
                }
            }

            18 -> {
                run {
                    // Needs the model and the activity but not the dialog builder, unlike the copy
                    // and share branches.
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return
                    val context = presenter.getMotherActivity() ?: return


                    run {
                        // The options dialog is closed before the link editor opens.
                        presenter.closeDialog()
                    }


                    run {
                        // Falls back to the referrer page when the file URL is empty
                        var currentTaskURL = downModel.fileURL
                        if (currentTaskURL.length == 0) {
                            currentTaskURL = downModel.siteReferrer
                        }

                        // When both the file URL and the referrer are empty, no editor is shown,
                        // yet the options dialog has already been closed.
                        if (currentTaskURL.length != 0) {
                            LinkEditorDialog(context, currentTaskURL)
                                .confirm()
                        }
                    }
                }
                return
            }

            8 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return


                    run {
                        var urlToCopy: String? = downModel.fileURL
                        // The URL is kept only when UrlUtils accepts it; an invalid or empty URL
                        // leads to the nothing-to-copy toast and leaves the dialog open.
                        if (!UrlUtils.isValidUrl(downModel.fileURL)) {
                            urlToCopy = null
                        }

                        if (urlToCopy != null) {
                            ClipboardUtils.copyToClipboard(context, urlToCopy)
                            ToastUtils.showToast(context, R.string.title_file_url_has_been_copied)
                            // The dialog closes only after a successful copy.
                            presenter.closeDialog()
                        } else {
                            ToastUtils.showToast(context, R.string.title_dont_have_anything_to_copy)
                        }
                    }
                }
                return
            }
            9 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return


                    run {
                        var urlToShare: String? = downModel.fileURL
                        if (!UrlUtils.isValidUrl(downModel.fileURL)) {
                            urlToShare = null
                        }

                        if (urlToShare != null) {
                            val sharingTitle = StringUtils.getAppString(R.string.title_share_download_file_url)
                            val contextRef = WeakReference<Context?>(context)
                            // If the reference yields null, return@run leaves only this inner
                            // block, so neither the chooser nor closeDialog runs.
                            val context = contextRef.get() ?: return@run
                            // Sends the URL as plain text through a system chooser titled with the
                            // share string; startActivity runs inside apply, after the type and
                            // the extra are set.
                            val shareIntent = Intent("android.intent.action.SEND").apply {
                                type = "text/plain"
                                putExtra("android.intent.extra.TEXT", urlToShare)
                                context.startActivity(Intent.createChooser(this, sharingTitle))
                            }
                            presenter.closeDialog()
                        } else {
                            ToastUtils.showToast(context, R.string.title_dont_have_anything_to_share)
                        }
                    }
                }
                return
            }
            7 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return


                    run {
                        var siteToCopy: String? = downModel.siteReferrer
                        // Same flow as the file URL copy, but applied to the site referrer.
                        if (!UrlUtils.isValidUrl(downModel.siteReferrer)) {
                            siteToCopy = null
                        }

                        if (siteToCopy != null) {
                            ClipboardUtils.copyToClipboard(context, siteToCopy)
                            ToastUtils.showToast(context, R.string.title_file_url_has_been_copied)
                            presenter.closeDialog()
                        } else {
                            ToastUtils.showToast(context, R.string.title_dont_have_anything_to_copy)
                        }
                    }
                }
                return
            }
            6 -> {
                run {
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return
                    val context = presenter.getMotherActivity() ?: return


                    // xor true flips the flag, so false becomes true and true becomes false.
                    downModel.globalSettings.downloadHideVideoThumbnail = (downModel.globalSettings.downloadHideVideoThumbnail xor true)


                    // The flipped setting is saved, and then the download manager is told the
                    // model changed so views showing this download can update.
                    downModel.updateInStorage()


                    run {
                        AppServices.getDownloadSystem().uiManager.notifyDownloadChanged(downModel)
                    }


                    presenter.refreshSettingsViews()
                    val dialog = presenter.dialogBuilder as DialogBuilder?
                    if (dialog != null) {

                        // While the dialog exists, its views are rebound in the same order as in
                        // showDownloadOptions, so it shows the updated model without being
                        // reopened.
                        val rootView1 = dialog.getView()


                        run {
                            val txtFileTitle = rootView1.findViewById<TextView>(R.id.txt_file_title)!!
                            txtFileTitle.setSelected(true)
                            txtFileTitle.text = downModel.fileName
                            MediaUiUtils.runTextAction(txtFileTitle, null, null, 7)
                        }


                        run {
                            val txtFileUrl = rootView1.findViewById<TextView>(R.id.txt_file_url)!!
                            txtFileUrl.text = downModel.fileURL
                        }


                        presenter.bindHeaderInfo(rootView1, downModel)


                        DownloadController.bindSizeInfo(

                            rootView1, downModel
                        )


                        run {
                            val imgPrivateFolderIndicator = rootView1.findViewById<ImageView>(R.id.img_private_folder_indicator)!!
                            imgPrivateFolderIndicator.setImageResource(
                                if (downModel.globalSettings.defaultDownloadLocation == 1) R.drawable.ic_button_lock else R.drawable.ic_button_folder
                            )
                        }


                        presenter.bindStatusInfo(rootView1, downModel)


                        run {
                            val imgMediaPlayIndicator = rootView1.findViewById<ImageView>(R.id.img_media_play_indicator)!!
                            imgMediaPlayIndicator.setVisibility(
                                if (downModel.fileName.hasExtension(MediaExtensions.videoExtensions) || downModel.fileName.hasExtension(MediaExtensions.audioExtensions)
                                ) View.VISIBLE else View.GONE
                            )
                        }


                        DownloadController.bindExtraInfo(

                            rootView1, downModel
                        )
                    }
                }
                return
            }
            5 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return

                    val contextScope = context.lifecycleScope
                    contextScope.launch(Dispatchers.Main) {
                        // TaskLambda runs with code 4 and this model, activity and controller on
                        // the main dispatcher of the activity's scope.
                        TaskLambda(4, downModel, context, presenter).execute()
                    }
                }
                return
            }
            4 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return

                    val contextScope = context.lifecycleScope
                    // The coroutine with variant 0 is launched at once, before and apart from the
                    // confirmation dialog built next.
                    contextScope.launch(Dispatchers.Main) {
                        DownloadActionCoroutine(0, presenter, downModel, context).invoke()
                    }

                    val confirmDialog = com.bumptech.glide.f_2.m(
                        context, false, null, null, null, null, false,
                        DialogAction(15), DialogAction(16), null, DialogAction(17), null, 119674
                    )
                    // The confirmation dialog is shown only when one is returned; its confirm
                    // button gets a DownloadItemClickListener with action 0, which closes both
                    // dialogs and runs TaskLambda with code 11.
                    if (confirmDialog != null) {
                        confirmDialog.setOnConfirmClickListener(
                            DownloadItemClickListener(confirmDialog, presenter, downModel, context, 0)
                        )
                        confirmDialog.show()
                    }
                }
                return
            }
            3 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return

                    val contextScope = context.lifecycleScope
                    contextScope.launch(Dispatchers.Main) {
                        // Variant 2 of the download action coroutine, launched on the main
                        // dispatcher; this branch does not close the dialog itself.
                        DownloadActionCoroutine(2, presenter, downModel, context).invoke()
                    }
                }
                return
            }
            2 -> {
                run {
                    // This branch makes no null checks and passes no model or activity; the
                    // controller's pauseDownload works from its own state.
                    presenter.pauseDownload()
                }
            }
            1 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return

                    run {
                        // The dialog is closed before the coroutine with variant 3 is launched,
                        // the variant onDownloadClick passes for a download with no running task.
                        presenter.closeDialog()

                        val contextScope = context.lifecycleScope
                        contextScope.launch(Dispatchers.Main) {
                            DownloadActionCoroutine(3, presenter, downModel, context).invoke()
                        }
                    }
                }
                return
            }
            0 -> {
                run {

                    val dialog = (presenter.dialogBuilder as DialogBuilder?) ?: return
                    val context = presenter.getMotherActivity() ?: return
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return

                    run {

                        // Opens the live information dialog of the download, then closes this one.
                        DownloadInfoDialog(context).show(downModel)

                        presenter.closeDialog()
                    }
                }
                return
            }

            // These toggles need no dialog builder; each one flips a single flag, saves the model
            // and refreshes the settings views while the dialog stays open.
            14 -> {
                run {
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return
                    val context = presenter.getMotherActivity() ?: return


                    downModel.globalSettings.downloadWifiOnly = (downModel.globalSettings.downloadWifiOnly xor true)


                    downModel.updateInStorage()


                    presenter.refreshSettingsViews()
                }
                return
            }
            15 -> {
                run {
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return
                    val context = presenter.getMotherActivity() ?: return


                    downModel.globalSettings.downloadHideNotification = (downModel.globalSettings.downloadHideNotification xor true)


                    downModel.updateInStorage()


                    presenter.refreshSettingsViews()
                }
                return
            }
            16 -> {
                run {
                    val downModel = (presenter.downloadModel as DownloadDataModel?) ?: return
                    val context = presenter.getMotherActivity() ?: return


                    downModel.globalSettings.downloadPlayNotificationSound = (downModel.globalSettings.downloadPlayNotificationSound xor true)


                    downModel.updateInStorage()


                    presenter.refreshSettingsViews()
                }
                return
            }
            17 -> {
                run {
                    // Any exception thrown while building or showing the user agent dialog is
                    // caught and ignored, so the tap then has no effect.
                    try {
                        val context = presenter.getMotherActivity()
                        if (context != null) {
                            val downModel = presenter.downloadModel as DownloadDataModel?
                            if (downModel != null) {
                                DownloadUserAgentReceiver(downModel, context)
                                    .apply {
                                        // The callback is built with the receiver itself, passed
                                        // as this inside apply, before show is called.
                                        callback = DispatchingCallback(20, context, this)
                                        show()
                                    }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                return
            }
            13 -> {
                run {
                    try {
                        // Both the model and the activity must be present. The nested controller
                        // gets a DownloadActionTask with id 10 as its callback, so applying the
                        // setting later shows a toast and closes this dialog.
                        if ((presenter.downloadModel as DownloadDataModel?) != null && presenter.getMotherActivity() != null) {
                            val context = presenter.getMotherActivity()
                            val downModel = presenter.downloadModel as DownloadDataModel
                            val onApplied = DownloadActionTask(presenter, 10)
                            DownloadController(context, downModel, onApplied).show()
                        }
                    } catch (e: Exception) {
                    }
                }
                return
            }
            12 -> {
                run {
                    presenter.openDownloadItem()
                }
            }
            10 -> {
                run {
                    val context = presenter.getMotherActivity()
                    // Runs as the callback handed out by the id 13 branch.
                    ToastUtils.showToast(context, R.string.title_setting_applied)
                    presenter.closeDialog()
                }
            }
            else -> {
                // Any id without a branch only closes the dialog.
                presenter.closeDialog()
            }
        }
    }

}
