/*
 * Runs one of several small actions chosen by the integer type, with arg1 and arg2 cast to
 * whatever that type expects. execute holds the one background step, type 13, which looks up a
 * cached favicon file and posts a new type-14 task through EventBus. dispatchUiUpdate holds the
 * view updates, including that type-14 follow-up. Every branch casts with as, so a task built with
 * the wrong pair of arguments for its type throws ClassCastException when that branch runs.
 */
package app.player.listeners

import android.net.Uri
import app.browser2.BrowserFragment
import app.download.ui.EventBus
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.bumptech.glide.Glide
import shared.AppServices
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.ui.others.media_player.MediaPlayerActivity
import app.download.cache.DownloadManager
import app.download.ui.TaskCallback
import app.ui.actions.BrowserTabViewHolder
import app.ui.actions.ConvertJob
import app.ui.actions.UrlCopyHolder
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.tasks2.MediaUiUtils
import app.core.AIOApp
import android.view.View
import app.ui.dispatch.ActionHandler
import g6.MainActivityLazyAction
import java.io.File
import kotlin.jvm.internal.Ref
import app.activity.callbacks.ActivityHook
import app.core.bases.BaseActivity
import app.dialog.LinkEditorDialog
import toasts.ToastUtils

/**
 * Shared task object; [type] selects which action runs with the two arguments.
 */
class MultiTask(
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : TaskCallback {

    /**
     * Builds a type-23 task. No dispatchUiUpdate branch matches 23, so the else branch runs and
     * invokes the action.
     */
    constructor(
        action: MainActivityLazyAction,
        manager: DownloadManager,
        model: DownloadDataModel
    ) : this(23, action, model)

    /**
     * Only type 13 does work here; any other type returns with no effect.
     */
    override fun execute() {

        when (type) {

            13 -> {

                val url = arg1 as String
                val holder = arg2 as BrowserTabViewHolder
                // arg1 is the page URL used as the cache key, and arg2 is the tab holder that will
                // receive the icon.
                val path = AppServices.getFaviconCache().getFaviconPath(url)

                if (path == null || path.isEmpty()) return

                val file = File(path)

                // A path whose file no longer exists posts nothing. Otherwise the holder and file
                // go on as a type-14 task, which is handled in dispatchUiUpdate.
                if (file.exists()) {
                    EventBus.post(
                        MultiTask(14, holder, file)
                    )
                }
            }
        }
    }

    /**
     * Branches on type to update views. Any type not listed, such as 23 from the secondary
     * constructor, goes to the else branch, which reads arg1 as a MainActivityLazyAction.
     */
    override fun dispatchUiUpdate() {

        when (type) {

            11 -> {

                val holder =
                    arg1 as UrlCopyHolder

                val activity =
                    arg2 as MotherActivity

                MediaUiUtils.stopAnimation(
                    holder.infoView
                )

                holder.infoView.text =
                    activity.getString(
                        R.string.title_video_type_mp4,
                        activity.getText(
                            R.string.title_click_to_get_info
                        )
                    )

                // infoText is kept equal to the text just shown, as a plain String copy.
                holder.infoText =
                    holder.infoView.text.toString()

                holder.actionView.visibility =
                    View.GONE
            }

            10 -> {

                val holder =
                    arg1 as UrlCopyHolder

                val info =
                    arg2 as VideoUrlInfo

                holder.infoView.text =
                    info.infoCached

                MediaUiUtils.stopAnimation(
                    holder.infoView
                )
            }

            12 -> {

                val job =
                    arg1 as ConvertJob

                val activity =
                    arg2 as BaseActivity

                val settings =
                    AIOApp.aioSettings

                // Both counters rise together and are saved before the prompt closes.
                settings.numberOfDownloadsUserDid++

                settings.totalNumberOfSuccessfulDownloads++

                settings.updateInStorage()

                // The counters are updated and saved either way; the dialog is closed only if it
                // is still showing.
                if (
                    job.dialog.isShowing()
                ) {
                    job.dialog.close()
                }

                // The first commit then shows ProgressDialogBuilder(activity, ConvertJobStarter(job, 15)),
                // whose dialog and job controller no line describes (README).
            }

            9 -> {

                val fragment =
                    arg1 as BrowserFragment

                val activity =
                    arg2 as MotherActivity

                val view =
                    fragment.toolbar().faviconView()

                // Resets the toolbar favicon to the bundled default drawable, loaded through Glide
                // with the activity as its lifecycle owner, and then clears any running animation.
                Glide.with(activity)
                    .load(
                        R.drawable.ic_button_browser_favicon
                    )
                    .into(view)

                view.clearAnimation()
            }

            8 -> {

                val fragment =
                    arg1 as BrowserFragment

                val file =
                    arg2 as File

                val view =
                    fragment.toolbar().faviconView()

                // Shows the given favicon file through a file Uri, the counterpart of type 9's
                // default icon.
                view.setImageURI(
                    Uri.fromFile(
                        file
                    )
                )

                view.clearAnimation()
            }

            14 -> {

                val holder = arg1 as BrowserTabViewHolder

                // Last step of the type-13 chain: the cached file found in execute is set on the
                // tab's icon view.
                holder.faviconView.setImageURI(
                    Uri.fromFile(arg2 as File)
                )
            }

            // The ObjectRef is read when this branch runs, so the handler gets whatever element
            // holds at that moment, not when the task was built.
            15 -> {

                (arg1 as ActionHandler)
                    .invoke(
                        (arg2 as Ref.ObjectRef<*>).element
                    )
            }

            6 -> {

                val activity =
                    arg1 as BaseActivity

                val holder =
                    arg2 as LinkEditorDialog

                // The browser fallback runs only for a MotherActivity; any other BaseActivity goes
                // straight to the listener call.
                if (activity is MotherActivity) {

                    // Called hideProgress here, which ActivityHook does not declare; its one
                    // static on an activity is this vibration before an error message.
                    ActivityHook.resetToolbar(activity)

                    ToastUtils.showToast(activity,R.string.title_server_busy_opening_browser)

                    val browser =
                        activity.browserFragment

                    val engine =
                        browser?.webEngine()

                    // The URL is opened and the browser shown only when the fragment, its engine
                    // and a current web view all exist. If any of them is null nothing opens,
                    // although the toast has already shown.
                    engine?.currentWebView?.let { webView ->

                        activity.getTabManager()
                            ?.openUrl(
                                holder.currentUrl,
                                webView
                            )

                        activity.openInBrowser()
                    }
                }

                // Runs for every activity type, after any fallback, and passes a fixed failure
                // message to the dialog's listener.
                holder.listener(
                    "Failed to extract title."
                )
            }

            1 -> {

                val player =
                    arg1 as MediaPlayerActivity

                // Types 1 and 0 both set the player title from a file name: type 1 takes it from a
                // RemoteFileInfo and type 0 from a DownloadDataModel.
                player.titleView()
                    .text =
                    (arg2 as RemoteFileInfo)
                        .fileName
            }

            0 -> {

                val player =
                    arg1 as MediaPlayerActivity

                player.titleView()
                    .text =
                    (arg2 as DownloadDataModel)
                        .fileName
            }

            else -> {

                val action =
                    arg1 as MainActivityLazyAction

                // Only Exception is caught, so an Error thrown by the action still propagates.
                try {

                    action.invoke()

                } catch (e: Exception) {
                    // Failures of the action are ignored.
                }
            }
        }
    }

}
