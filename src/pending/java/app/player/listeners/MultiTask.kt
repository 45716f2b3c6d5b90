/*
 * Runs one of many small actions chosen by the integer type with two untyped arguments, and also
 * serves as the callback object for several interfaces. execute and dispatchUiUpdate switch on
 * type; type 13 in execute posts a type-14 task whose dispatchUiUpdate branch sets a tab favicon.
 * accept, invoke, c, d, f and run ignore type and always read arg1 and arg2 as the data their own
 * method needs, while j switches between type 24 and everything else. Each caller must therefore
 * pair the arguments with the interface it calls through, since a mismatched cast throws
 * ClassCastException.
 */
package app.player.listeners

import actions.ConvertJobStarter
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Trace
import android.view.View
import app.activity.callbacks.ActivityHook
import app.browser2.BrowserFragment
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.download.cache.DownloadManager
import app.download.ui.EventBus
import app.download.ui.InfoTimerStarter
import app.download.ui.TaskCallback
import app.download.ui.TaskRunnable
import app.tasks2.ClickAction
import app.tasks2.MediaUiUtils
import app.ui.actions.BrowserTabViewHolder
import app.ui.actions.ConvertJob
import app.ui.actions.UrlCopyHolder
import app.ui.adapters.BindHelper
import app.ui.adapters.FinishedDownloadsFragment
import app.ui.click.BrowserItemHolder
import app.ui.dispatch.ActionHandler
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import com.google.firebase.FirebaseCommonRegistrar
import dialogs.DialogHolder
import g6.MainActivityLazyAction
import g6.MotherActivityResultCallback
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import toasts.ToastUtils
import org.mozilla.javascript.ContextAction
import org.mozilla.javascript.Script
import org.mozilla.javascript.optimizer.OptRuntime
import prompts.ProgressDialogBuilder
import helpers.AppContextHolder
import setup.DialogConfigurator
import tasks.ResetAction
import app.browser.BrowserItem
import ui.BrowserListener
import p6.ReleaseState

/**
 * Shared task object; [type] selects which action runs with the two arguments.
 */
class MultiTask(
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : TaskCallback, TaskRunnable, l2.q_2, n1.g_2, ContextAction, n1.l_2, n1.k_2, lb.f_2, t.i {

    /**
     * Builds a type-23 task, which in dispatchUiUpdate falls to the else branch that invokes the
     * action.
     */
    constructor(
        action: MainActivityLazyAction,
        manager: DownloadManager,
        model: DownloadDataModel
    ) : this(23, action, model)

    /**
     * Ignores type: arg1 supplies the a and b values and arg2 the load data, all passed to x on
     * the object received.
     */
    override fun accept(o: Any?) {
        val source = arg1 as d2.m0_2
        val loadData = arg2 as d2.b0_2
        (o as d2.n0_2).x(source.a, source.b, loadData)
    }

    /**
     * Types 13, 2 and 3 have their own branches. Every other type is handled as removal of a
     * finished download, with arg1 as a BindHelper and arg2 as a MotherActivity.
     */
    override fun execute() {

        when (type) {

            13 -> {

                val url = arg1 as String
                val holder = arg2 as BrowserTabViewHolder
                val path = AppContextHolder.faviconCache().getCachedFilePath(url)

                // A missing or empty cached path ends the task with nothing posted.
                if (path == null || path.isEmpty()) return

                val file = File(path)

                // A path whose file is gone posts nothing. Otherwise the holder and file continue
                // as a type-14 task.
                if (file.exists()) {
                    EventBus.post(
                        MultiTask(14, holder, file)
                    )
                }
            }

            // Type 2 hands the listener the file held by a BrowserItem; type 3 hands it a File
            // directly.
            2 -> {
                (arg1 as BrowserListener)
                    .onFileReady((arg2 as BrowserItem).file)
            }

            3 -> {
                (arg1 as BrowserListener)
                    .onFileReady(arg2 as File)
            }

            else -> {

                val helper = arg1 as BindHelper
                val activity = arg2 as MotherActivity

                // downloadModel must be non-null here. The two ?. calls skip silently on null, but
                // the !! below then throws NullPointerException.
                helper.downloadModel?.deleteModelFromDisk()
                helper.downloadModel?.getDestinationFile()?.delete()

                AppContextHolder
                    .downloadSystem()
                    .finishedDownloads
                    .remove(helper.downloadModel!!)

                // Posted only after the model is removed from the list, so the activity callback
                // runs against the updated finished downloads.
                EventBus.post(
                    MotherActivityResultCallback(activity)
                )
            }
        }
    }

    /**
     * Ignores type. It returns with nothing stored when analytics.d is null, and requires
     * loadData.c to be non-null.
     */
    override fun invoke(o: Any?) {

        val analytics = arg1 as s1.a_2
        val loadData = arg2 as d2.b0_2

        val listener = o as s1.h_2

        val periodId = analytics.d ?: return

        val format = loadData.c!!

        val sessionId =
            listener.c.c(
                analytics.b,
                periodId
            )

        val update =
            aa.b_2(
                loadData.d,
                format,
                sessionId,
                7
            )

        // loadData.b picks the field that receives the update: 0 and 2 go to p, 1 to q, and 3 to
        // r. Any other value builds the update but stores it nowhere.
        when (loadData.b) {

            0,2 -> listener.p = update
            1 -> listener.q = update
            3 -> listener.r = update
        }
    }

    /**
     * Ignores type; the received object must be both an s1.b_2 and an s1.h_2, because it is cast
     * to each.
     */
    override fun c(
        o: Any?,
        flags: k1.o_2
    ) {

        val collector = arg1 as s1.e_2
        val player = arg2 as k1.o0_2

        val listener = o as s1.b_2

        (listener as s1.h_2).k(
            player,
            z6.b_2(
                flags,
                collector.e
            )
        )
    }

    /**
     * Always returns a one-element array: i3.h_2 when factory.c.d accepts the format, otherwise
     * d2.r_2 wrapping the format itself.
     */
    override fun d():
            Array<l2.n_2> {

        val factory = arg1 as d2.s_2
        val format = arg2 as k1.q_2

        return arrayOf(
            if (factory.c.d(format)) {
                i3.h_2(
                    factory.c.j(format),
                    null
                )
            } else {
                d2.r_2(format)
            }
        )
    }

    /**
     * Ignores type. It registers z4.o_2 with completer.c before the block is handed to the
     * executor. If c is null that registration is skipped. It returns hg.a0_2.a at once without
     * waiting for the block.
     */
    override fun f(
        completer: t.h_2
    ): Any? {

        val executor =
            arg1 as Executor

        val block =
            arg2 as xg.a_2

        // One flag is shared by the registered object and the executed task.
        val cancelled =
            AtomicBoolean(false)

        completer.c?.a(
            z4.o_2(cancelled, 1),
            z4.k_2.INSTANCE
        )

        executor.execute(
            z4.p_2(
                cancelled,
                completer,
                block,
                1
            )
        )

        return hg.a0_2.a
    }

    /**
     * Branches on type to update views; any type not listed goes to the else branch, which reads
     * arg1 as a MainActivityLazyAction.
     */
    override fun dispatchUiUpdate() {

        when (type) {

            16 -> {

                val helper = arg1 as BindHelper
                val fragment = arg2 as FinishedDownloadsFragment

                // The dialog is closed only if present, and the 300 timer with ResetAction is
                // started either way.
                helper.dialog?.close()

                InfoTimerStarter.startTimer(
                    300,
                    ResetAction(fragment,5)
                )
            }

            14 -> {

                val holder = arg1 as BrowserTabViewHolder

                holder.faviconView.setImageURI(
                    Uri.fromFile(arg2 as File)
                )
            }

            // The ObjectRef is read when this branch runs, so the handler gets the element current
            // at that moment.
            15 -> {

                (arg1 as ActionHandler)
                    .invoke(
                        (arg2 as Ref.ObjectRef<*>).element
                    )
            }

            19 -> {

                val activity =
                    arg1 as BaseActivity

                val state =
                    arg2 as ReleaseState

                val dialog =
                    com.bumptech.glide.f_2.J(
                        activity,
                        false,
                        null,
                        null,
                        null,
                        DialogConfigurator(
                            13
                        ),
                        null,
                        null,
                        DialogConfigurator(
                            14
                        ),
                        null,
                        121726
                    )

                // The ClickAction carrying the state and dialog is attached only when J returned a
                // dialog; a null result leaves nothing to click.
                if (dialog != null) {
                    dialog.setOnButtonClick(
                        ClickAction(
                            17,
                            state,
                            dialog
                        )
                    )
                }
            }

            9 -> {

                val fragment =
                    arg1 as BrowserFragment

                val activity =
                    arg2 as MotherActivity

                val view =
                    fragment.toolbar().faviconView()

                // Loads the bundled default favicon into the toolbar view, then clears any running
                // animation on it.
                com.bumptech.glide.b_2.b(activity)
                    .d(activity)
                    .r(
                        R.drawable.ic_button_browser_favicon
                    )
                    .B(view)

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

            20 -> {

                val state =
                    arg1 as ReleaseState

                val videoInfo =
                    state.videoInfo

                val title =
                    arg2 as String?

                state.videoTitleView.isSelected = true
                state.videoTitleView.clearAnimation()

                // An empty title changes nothing if a webpage title was already stored. For
                // example, title "" with webpageTitle "Foo" keeps "Foo" on screen. When both are
                // empty, the default title fills the view and videoInfo, but webpageTitle stays
                // empty.
                when {

                    title.isNullOrEmpty() -> {

                        val webpageTitle =
                            state.webpageTitle

                        // Fall back to the default title only if none was fetched before.
                        if (
                            webpageTitle.isNullOrEmpty()
                        ) {

                            val defaultTitle =
                                state.defaultTitle()

                            state.videoTitleView
                                .text = defaultTitle

                            videoInfo.videoTitle = defaultTitle
                        }
                    }

                    else -> {

                        // A non-empty title updates the view, videoInfo and webpageTitle together,
                        // so a later empty result keeps it.
                        state.videoTitleView
                            .text = title

                        videoInfo.videoTitle = title

                        state.webpageTitle = title
                    }
                }
            }

            11 -> {

                val holder =
                    arg1 as UrlCopyHolder

                val activity =
                    arg2 as MotherActivity

                MediaUiUtils.updateViewState(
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

                // Shows the info already cached on the VideoUrlInfo, then updates the view state.
                holder.infoView.text =
                    info.getInfoCached()

                MediaUiUtils.updateViewState(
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

                settings.numberOfDownloadsUserDid++

                settings.totalNumberOfSuccessfulDownloads++

                settings.updateInStorage()

                // The old prompt is closed if still showing before the progress dialog below
                // opens.
                if (
                    job.dialog.isShowing()
                ) {
                    job.dialog.close()
                }

                ProgressDialogBuilder(
                    activity,
                    ConvertJobStarter(job,15)
                )
                    .show()
            }

            7 -> {

                val holder =
                    arg1 as BrowserItemHolder

                // Type 7 sets a browser list item's icon from the given file.
                holder.iconView.setImageURI(

                    Uri.fromFile(
                        arg2 as File
                    )
                )
            }

            6 -> {

                val activity =
                    arg1 as BaseActivity

                val holder =
                    arg2 as DialogHolder

                // The browser fallback runs only for a MotherActivity; any other BaseActivity goes
                // straight to onError.
                if (activity is MotherActivity) {

                    ActivityHook.hideProgress(activity)

                    ToastUtils.showToast(activity,R.string.title_server_busy_opening_browser)

                    val browser =
                        activity.browserFragment

                    val engine =
                        browser?.webEngine()

                    // The URL is loaded and the browser opened only when the fragment, its engine
                    // and a current web view all exist. If any is null nothing opens, after the
                    // toast has shown.
                    engine?.currentWebView?.let { webView ->

                        activity.browserTabManager()
                            ?.loadUrl(
                                holder.url,
                                webView
                            )

                        activity.openBrowser()
                    }
                }

                // Runs for every activity type, after any fallback, with a fixed failure message.
                holder.onError(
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

    /**
     * Ignores type and returns OptRuntime.b's result for the names and script held in arg1 and
     * arg2, using the Rhino context passed in.
     */
    override fun run(
        context: org.mozilla.javascript.Context
    ): Any? {

        val names =
            arg1 as Array<String>

        val script =
            arg2 as Script

        return OptRuntime.b(
            names,
            script,
            context
        )
    }

    /**
     * Type 24 builds an xb.a_2 pair from the name in arg1 and a value read from the app or device.
     * Every other type traces the component's j call under a named section.
     */
    override fun j(
        container: bl.j_2
    ): Any? {

        when (type) {

            24 -> {

                val name =
                    arg1 as String

                val extractor =
                    arg2 as ac.b_2

                val context =
                    container.a(
                        Context::class.java
                    ) as Context

                val value =
                    when (
                        extractor.a
                    ) {

                        // Each case yields "" rather than null when its value is missing, so the
                        // pair always gets a string.
                        24 ->
                            context.applicationInfo
                                ?.targetSdkVersion
                                ?.toString()
                                ?: ""

                        25 ->
                            context.applicationInfo
                                ?.minSdkVersion
                                ?.toString()
                                ?: ""

                        // Checks run in order and the first match wins. A device reporting both
                        // the television and watch features gives "tv"; one reporting none gives
                        // "".
                        26 -> when {

                            context.packageManager
                                .hasSystemFeature(
                                    PackageManager.FEATURE_TELEVISION
                                ) -> "tv"

                            context.packageManager
                                .hasSystemFeature(
                                    PackageManager.FEATURE_WATCH
                                ) -> "watch"

                            context.packageManager
                                .hasSystemFeature(
                                    PackageManager.FEATURE_AUTOMOTIVE
                                ) -> "auto"

                            context.packageManager
                                .hasSystemFeature(
                                    PackageManager.FEATURE_EMBEDDED
                                ) -> "embedded"

                            else -> ""

                        }

                        else ->
                            context.packageManager
                                .getInstallerPackageName(
                                    context.packageName
                                )
                                ?.let {

                                    FirebaseCommonRegistrar
                                        .a(it)

                                } ?: ""
                    }

                return xb.a_2(
                    name,
                    value
                )
            }

            else -> {

                val name =
                    arg1 as String

                val component =
                    arg2 as lb.c_2

                // The finally block ends the trace section even when j throws, so each
                // beginSection is matched by one endSection.
                try {

                    Trace
                        .beginSection(
                            name
                        )

                    return component.f
                        .j(
                            container
                        )

                } finally {

                    Trace.endSection()

                }
            }
        }
    }

}
