/*
 * Bundles thirteen unrelated suspend tasks into one function object. A constructor fixes an
 * integer case selector, two untyped arguments and an int slot, and invoke switches on that
 * selector, casts the arguments to the types the chosen case needs and runs it. The cases range
 * from a phone sign-in request and toast messages, through flow forwarding and delayed constraint
 * reporting, to building a download row view, reacting to a finished download part and opening
 * storage settings after a dialog closes. Cases share no state, and an instance only ever runs the
 * case fixed when it was built.
 */
package app.core.callbacks

import actions.DownloadRowActions
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.core.engines.downloader.DownloadDataModel
import app.core.metadata.AnimationLoadRunner
import app.core.metadata.NetworkRequest2
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import downloads.ActiveDownloadsList
import downloads.DownloadPauser
import app.download.cache.DownloadPartWorker as DownloadResult
import app.download.cache.DownloadTask
import androidx.fragment.app.Fragment
import handlers.RowLongClickListener
import app.storage.openAppStorageSettings
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import android.app.Activity
import app.tasks2.ClickDispatcher as RowClickListener
import app.tasks2.MediaUiUtils
import app.util2.StringUtils
import helpers.AppContextHolder
import toasts.ToastUtils
import app.cloud.CloudSyncManager
import app.core.AIOApp
import dialogs.PhoneRegistrationDialog as RequestHost
import io.github.jan.supabase.auth.SignOutScope
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.OTP

/**
 * caseIndex picks the branch in invoke, and arg1 and arg2 hold whatever that branch casts them to.
 * A mismatched argument only fails with ClassCastException when invoke runs, not at construction.
 * resumeLabel is a plain int payload: the error code for case 1 and the insertion index for case
 * 23, and 0 wherever a constructor does not set it.
 */
@Suppress("UNCHECKED_CAST")
class MultiBlockCoroutine private constructor(
    @JvmField val caseIndex: Int,
    private var arg1: Any?,
    private var arg2: Any?,
    private var resumeLabel: Int
) : suspend (Any?) -> Any? {

    /**
     * Fixes case 1 and stores the error code in resumeLabel, where case 1 reads it back.
     */
    constructor(errorCode: Int, host: Activity, message: String?) : this(1, host, message, errorCode)

    constructor(first: Any?, second: Any?, caseIndex: Int) : this(caseIndex, first, second, 0)

    constructor(second: Any?, caseIndex: Int) : this(caseIndex, null, second, 0)

    /**
     * The parameters are stored in the reverse order: callback goes into arg1 and text into arg2.
     */
    constructor(text: String, callback: Function1<*, *>, caseIndex: Int) : this(caseIndex, callback, text, 0)

    /**
     * Fixes case 23. The row index rides in resumeLabel, where -1 means append.
     */
    constructor(
        activeDownloadsList: ActiveDownloadsList,
        model: DownloadDataModel,
        index: Int
    ) : this(23, activeDownloadsList, model, index)

    constructor(block: suspend (Any?) -> Any?) : this(26, null, block, 0)

    /**
     * Returns Unit for every case except 5 and 6, which return whatever their forwarded block
     * returns. param is read only by cases 14 and 22.
     */
    override suspend fun invoke(param: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val text = arg2 as String
                val host = arg1 as RequestHost
                // UI updates run on the main thread
                withContext(Dispatchers.Main, RequestHostUpdate(host, null, 0))
                // Sends a one-time-code sign-in to the phone number held in arg2. Only an
                // exception switches back to Main for the second host update, so a successful send
                // leaves the host in the state the first update set.
                try {
                    CloudSyncManager.getSupabaseClient().auth.signInWith(OTP) { phone = text }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main, RequestHostUpdate(host, null, 1))
                }
                return Unit
            }
            1 -> {
                // An error code of -1 means no code, so the explicit message is used instead.
                // Example: code -1 with message "  " shows nothing, because the message is blank.
                val errorCode = resumeLabel
                val callback = arg1 as Activity
                val message = arg2 as String?
                if (errorCode != -1) {
                    val errorMessage = StringUtils.getAppString(errorCode)
                    if (!errorMessage.isBlank()) {
                        ToastUtils.showToast(callback, errorMessage)
                    }
                } else if (message != null) {
                    if (!message.isBlank()) {
                        ToastUtils.showToast(callback, message)
                    }
                }
                return Unit
            }
            3 -> {
                // The success callback in arg1 runs only after both sign-out and profile reset
                // return. An exception from any of the three steps, including the callback itself,
                // runs the failure callback in arg2 instead.
                try {
                    CloudSyncManager.getSupabaseClient().auth.signOut(SignOutScope.LOCAL)
                    AIOApp.getUserProfileSession().resetUserProfile()
                    (arg1 as () -> Any?).invoke()
                } catch (e: Exception) {
                    (arg2 as () -> Any?).invoke()
                }
                return Unit
            }
            4 -> {
                // delay is cancellable, so cancelling this coroutine within the first second stops
                // both the log line and the send.
                delay(1000L)
                Logger.get().debug(
                    Logger.tagWithPrefix("WorkConstraintsTracker"),
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (arg2 as ProducerScope<ConstraintsState>).trySend(ConstraintsState.ConstraintsNotMet(7))
                return Unit
            }
            5 -> {
                return (arg1 as suspend (Any?) -> Any?).invoke(arg2)
            }
            6 -> {
                // The ref's element is read when invoke runs, not when the instance is built, so
                // any later assignment to the ref is the value that gets passed.
                return (arg1 as suspend (Any?) -> Any?).invoke((arg2 as Ref.ObjectRef<*>).element)
            }
            8 -> {
                (arg1 as Flow<Any?>).collect(arg2 as FlowCollector<Any?>)
                return Unit
            }
            14 -> {
                (arg2 as FlowCollector<Any?>).emit(param)
                return Unit
            }
            17 -> {
                delay(700L)
                // The resumed check uses arg1, but the views come from arg2's fragment. A null
                // view, meaning there is no view, leaves both containers untouched.
                if ((arg1 as Fragment).isResumed) {
                    val fragmentView = (arg2 as Fragment).view
                    if (fragmentView != null) {
                        MediaUiUtils.hideWithDefaults(4, fragmentView.findViewById<View>(R.id.container_layout_loading), true)
                        MediaUiUtils.showWithDefaults(4, fragmentView.findViewById<View>(R.id.container_main_layout), true)
                    }
                }
                return Unit
            }
            22 -> {
                val scope = param as CoroutineScope
                val target = arg2 as NetworkRequest2
                // Starts twelve runners at once in the caller's scope, in the order shown, all
                // sharing the same target.
                val jobs = listOf(
                    scope.async { AnimationLoadRunner(target, 3).run() },
                    scope.async { AnimationLoadRunner(target, 4).run() },
                    scope.async { AnimationLoadRunner(target, 5).run() },
                    scope.async { AnimationLoadRunner(target, 6).run() },
                    scope.async { AnimationLoadRunner(target, 7).run() },
                    scope.async { AnimationLoadRunner(target, 8).run() },
                    scope.async { AnimationLoadRunner(target, 9).run() },
                    scope.async { AnimationLoadRunner(target, 10).run() },
                    scope.async { AnimationLoadRunner(target, 11).run() },
                    scope.async { AnimationLoadRunner(target, 0).run() },
                    scope.async { AnimationLoadRunner(target, 1).run() },
                    scope.async { AnimationLoadRunner(target, 2).run() }
                )
                // Suspends until every runner finishes. It throws as soon as any one of them
                // fails, so the return below is reached only when all twelve succeed.
                jobs.awaitAll()
                return Unit
            }
            23 -> {
                val pauseAllDownloadLambda = arg1 as ActiveDownloadsList
                val downloadDataModel = arg2 as DownloadDataModel
                // The activity may be null, and in that case the row is inflated from the
                // application context without the app theme.
                val activity = pauseAllDownloadLambda.activity as MotherActivity?

                // Inflate layout based on whether activity is available
                val layoutInflater = if (activity == null) {
                    LayoutInflater.from(AppContextHolder.getAppContext())
                } else {
                    LayoutInflater.from(ContextThemeWrapper(activity, R.style.style_application))
                }
                // Inflating with a null parent drops the root's layout params from the XML, so
                // params are built explicitly below.
                val rootView = layoutInflater.inflate(R.layout.frag_down_3_active_1_row_1, null)

                // Setup callbacks and click listeners
                val callback = pauseAllDownloadLambda.rowActions as DownloadRowActions
                rootView.setTag(R.id.tag_download_id, downloadDataModel.downloadId)
                rootView.isClickable = true
                rootView.setOnClickListener(RowClickListener(19, callback, downloadDataModel))
                rootView.setOnLongClickListener(RowLongClickListener(5, callback, downloadDataModel))

                // Apply bottom margin
                val bottomMarginPx = rootView.context.resources.displayMetrics.density * 0f
                // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
                val layoutParams = LinearLayout.LayoutParams(-1, -2)
                layoutParams.setMargins(0, 0, 0, bottomMarginPx.toInt())
                rootView.layoutParams = layoutParams

                // Bind data to view
                ActiveDownloadsList.bindRow(pauseAllDownloadLambda, rootView, downloadDataModel)
                val hostLayout = pauseAllDownloadLambda.container()

                // The index comes from the constructor's index argument. Example: 0 puts the row
                // at the top, and -1 appends it after the existing rows. A null container adds the
                // row nowhere.
                val index = resumeLabel
                if (index != -1) {
                    hostLayout?.addView(rootView, index)
                } else {
                    hostLayout?.addView(rootView)
                }
                return Unit
            }
            24 -> {
                val result = arg1 as DownloadResult
                // A skipped result changes nothing: no pause, no storage update and no file
                // cleanup.
                if (result.isSkipped) {
                    return Unit
                }
                val task = arg2 as DownloadTask
                // The flags are set under the task's lock. A FileNotFoundException marks the
                // destination as missing when the file is gone, else the URL as expired.
                val fileNotFound = synchronized(task) {
                    val error = result.error
                    if (error is FileNotFoundException) {
                        error.message
                        if (!task.destinationFile.exists()) {
                            task.model.isDestinationFileNotExisted = true
                            task.destinationFile.path
                        } else task.model.isFileUrlExpired = true
                        true
                    } else {
                        false
                    }
                }
                // The expired-link flag is checked first, so it decides the pause title whenever
                // it is set, even if the destination flag is set as well. Either pause returns
                // early and skips the storage update and cleanup below.
                if (fileNotFound) {
                    val model = task.model
                    if (model.isFileUrlExpired) {
                        DownloadPauser.pause(task, StringUtils.getAppString(R.string.title_link_expired_paused))
                        return Unit
                    }
                    if (model.isDestinationFileNotExisted) {
                        DownloadPauser.pause(task, StringUtils.getAppString(R.string.title_file_deleted_paused))
                        return Unit
                    }
                } else {
                    // Only results without a FileNotFoundException reach the regular handling,
                    // which then falls through to the storage update.
                    DownloadTask.handleResult(task, result)
                }
                task.model.updateInStorage()
                val model = task.model
                // Removes the file left behind by a deleted download
                if (!model.isRemoved && model.isDeleted && task.destinationFile.exists()) {
                    task.destinationFile.delete()
                    task.destinationFile.absolutePath
                }
                return Unit
            }
            25 -> {
                (arg1 as app.browser.DialogBuilder).close()
                // The activity is read 500 ms after the permission dialog closes. A null activity
                // skips opening the storage settings.
                delay(500L)
                val activity = (arg2 as ui.download.location.StringSplitter).getActivity()
                if (activity != null) {
                    activity.openAppStorageSettings()
                }
                return Unit
            }
            else -> {
                // Any other case index does nothing and returns Unit.
                return Unit
            }
        }
    }
}
