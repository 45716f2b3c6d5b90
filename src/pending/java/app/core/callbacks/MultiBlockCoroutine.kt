/*
 * Packs twenty-nine suspend tasks into one function object, selected by an integer fixed at
 * construction. invoke casts the two untyped arguments to what the chosen case needs, runs it and
 * returns either Unit or the case's value. Besides the sign-in, toast, flow, row-building and
 * download-result cases, it covers listener registration under a lock, an edit guarded against
 * nested calls, a keyed map read, lookups whose results are unwrapped, and a loop that drains a
 * channel into another MultiBlockCoroutine. Some cases feed each other: case 15 wraps its
 * transform in a case-27 instance, which hands that transform a mutable copy of the current map,
 * and the block constructor fixes case 26, which sets a flag on the result it returns.
 */
package app.core.callbacks

import actions.DownloadRowActions
import app.ui.dispatch.q1_2
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import c4.g0_2
import com.aio.video_downloader.R
import dk.r_2
import downloads.ActiveDownloadsList
import downloads.DownloadPauser
import downloads.DownloadResult
import downloads.DownloadTask
import eh.h0_2
import ek.y0_2
import fragments.LoadingFragment
import handlers.RowLongClickListener
import holders.ActivityHolder
import app.ui.click.v_2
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
import screens.HostActivity
import t0.k0_2
import t0.y_2
import views.RowClickListener
import views.ViewVisibility

/**
 * caseIndex picks the branch in invoke, and arg1 and arg2 hold whatever that branch casts them to,
 * so a mismatch only fails with ClassCastException when invoke runs. resumeLabel carries the error
 * code for case 1 and the row index for case 23.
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
    constructor(errorCode: Int, host: HostActivity, message: String?) : this(1, host, message, errorCode)

    constructor(first: Any?, second: Any?, caseIndex: Int) : this(caseIndex, first, second, 0)

    constructor(second: Any?, caseIndex: Int) : this(caseIndex, null, second, 0)

    /**
     * The parameters are stored in the reverse order: callback goes into arg1 and text into arg2.
     */
    constructor(text: String, callback: Function1<*, *>, caseIndex: Int) : this(caseIndex, callback, text, 0)

    constructor(
        activeDownloadsList: ActiveDownloadsList,
        model: DownloadDataModel,
        index: Int
    ) : this(23, activeDownloadsList, model, index)

    /**
     * Fixes case 26 with the block in arg2. Case 26 passes param to that block and flags the
     * object it returns.
     */
    constructor(block: suspend (Any?) -> Any?) : this(26, null, block, 0)

    /**
     * Fixes case 19, which calls the block with the data's b field.
     */
    constructor(block: suspend (Any?) -> Any?, data: t0.d_2) : this(19, block, data, 0)

    /**
     * Cases 5, 6, 9, 10, 11, 15, 16, 19, 26, 27 and 28 return a value, and every other case
     * returns Unit. param is read by cases 7, 12, 13, 14, 18, 20, 22, 26 and 27.
     */
    override suspend fun invoke(param: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val text = arg2 as String
                val host = arg1 as RequestHost
                // UI updates run on the main thread
                withContext(Dispatchers.Main, RequestHostUpdate(host, null, 0))
                // Only an exception from these two calls switches back to Main for the second host
                // update. Success leaves the host as the first update set it.
                try {
                    val auth = android.support.v4.media.session.b_2.s(z5.n_2.e()) as zd.s_2
                    ce.e_2.a(auth.d, RequestConfigBlock(text, 0))
                } catch (e: Exception) {
                    withContext(Dispatchers.Main, RequestHostUpdate(host, null, 1))
                }
                return Unit
            }
            1 -> {
                // An error code of -1 selects the explicit message instead. A null from ib.b_2.t
                // means nothing is shown.
                val errorCode = resumeLabel
                val callback = arg1 as HostActivity
                val message = arg2 as String?
                if (errorCode != -1) {
                    val errorMessage = zk.b_2.d(errorCode)
                    if (!xk.d_2.b(errorMessage)) {
                        ib.b_2.t(callback, errorMessage)?.show()
                    }
                } else if (message != null) {
                    if (!xk.d_2.b(message)) {
                        ib.b_2.t(callback, message)?.show()
                    }
                }
                return Unit
            }
            2 -> {
                val onDone = arg2 as Function0<*>
                // onDone runs in finally, so it runs even when the call throws, and the exception
                // still propagates afterwards.
                try {
                    g0_2.b(arg1 as g0_2)
                } finally {
                    onDone.invoke()
                }
                return Unit
            }
            3 -> {
                // arg1's callback runs only after the first two calls return. An exception from
                // any of the three, including the callback, runs arg2's callback instead.
                try {
                    (android.support.v4.media.session.b_2.s(z5.n_2.e()) as zd.s_2).s(zd.k0_2.LOCAL)
                    h0_2.h0().resetUserProfile()
                    (arg1 as d5.d_2).invoke()
                } catch (e: Exception) {
                    (arg2 as bl.m_2).invoke()
                }
                return Unit
            }
            4 -> {
                // Cancelling during the one-second delay stops both the log call and the send.
                delay(1000L)
                z4.v_2.d().a(
                    d5.m_2.a,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (arg2 as dk.q_2).c(d5.b_2(7))
                return Unit
            }
            5 -> {
                return (arg1 as suspend (Any?) -> Any?).invoke(arg2)
            }
            6 -> {
                return (arg1 as suspend (Any?) -> Any?).invoke((arg2 as Ref.ObjectRef<*>).element)
            }
            7 -> {
                val producer = param as r_2
                val controller = arg2 as e5.b_2
                val listener = e5.a_2(controller, producer)
                val tracker = controller.a
                // Registers the listener; the first one starts tracking
                synchronized(tracker.d) {
                    val listeners = tracker.f as LinkedHashSet<Any?>
                    // A duplicate listener is not added again, so it gets no initial value and
                    // tracking is not restarted.
                    if (listeners.add(listener)) {
                        // Only the first listener in the set reads the initial state into
                        // tracker.e and calls tracker.f(). Later listeners reuse the stored value.
                        if (listeners.size == 1) {
                            tracker.e = tracker.d()
                            z4.v_2.d().a(
                                f5.g_2.a,
                                tracker.javaClass.simpleName + ": initial state = " + tracker.e
                            )
                            tracker.f()
                        }
                        // Every newly added listener is handed the current state right away, still
                        // under the lock.
                        listener.a(tracker.e)
                    }
                }
                b9.y_2.e(producer, b7.d_2(2, controller, listener))
                return Unit
            }
            8 -> {
                (arg1 as ek.h_2).collect(arg2 as y0_2)
                return Unit
            }
            9 -> {
                return f6.d_2.a(arg2 as String, arg1 as ce.a_2)
            }
            10 -> {
                // A null response, or an empty g list, yields null rather than throwing.
                val response = f6.d_2.a(arg2 as String, arg1 as ce.a_2) as bo.h_2?
                return (response?.g?.firstOrNull() as cn.a_2?)?.a
            }
            11 -> {
                val response = f6.d_2.a(arg2 as String, arg1 as ce.a_2) as bo.h_2?
                return response?.e
            }
            12 -> {
                (arg2 as ek.d_2).d(param as r_2)
                return Unit
            }
            13 -> {
                (arg2 as ek.d_2).f(param as ek.i)
                return Unit
            }
            14 -> {
                (arg2 as ek.i).emit(param)
                return Unit
            }
            15 -> {
                val storage = arg1 as nb.b_2
                val editing = storage.b
                // A nested call fails here before the flag changes, which leaves the outer edit's
                // flag intact.
                if (editing.get() == true) {
                    throw IllegalStateException("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                }
                editing.set(true)
                try {
                    val transform = h4.a_2(arg2 as (x0.b_2) -> Unit, null)
                    // The transform goes into a case-27 instance, so it edits a mutable copy of
                    // the current map, and the value returned is that copy.
                    return storage.c.a(MultiBlockCoroutine(transform, 27)) as x0.b_2
                } finally {
                    // The flag is cleared even when the transform or the update throws, so a
                    // failed edit does not block later ones.
                    editing.set(false)
                }
            }
            16 -> {
                val prefs = ek.j_2.m((arg1 as nb.b_2).c.data) as x0.b_2?
                if (prefs != null) {
                    val key = arg2 as x0.d_2
                    var value = prefs.a[key]
                    // Byte arrays are returned as copies, so a caller that writes into the array
                    // leaves the stored value unchanged.
                    if (value is ByteArray) {
                        value = value.copyOf()
                    }
                    // A missing key, a null map or a null value all return null.
                    if (value != null) {
                        return value
                    }
                }
                return null
            }
            17 -> {
                delay(700L)
                // The resumed check uses arg1, but the views come from arg2's fragment, and a null
                // view changes nothing.
                if ((arg1 as LoadingFragment).isResumed) {
                    val fragmentView = (arg2 as LoadingFragment).view
                    if (fragmentView != null) {
                        ViewVisibility.hide(4, fragmentView.findViewById<View>(R.id.container_layout_loading), true)
                        ViewVisibility.show(4, fragmentView.findViewById<View>(R.id.container_main_layout), true)
                    }
                }
                return Unit
            }
            18 -> {
                la.a_2.a(arg2 as List<*>, param as t0.k_2)
                return Unit
            }
            19 -> {
                return (arg1 as suspend (Any?) -> Any?).invoke((arg2 as t0.d_2).b)
            }
            20 -> {
                y_2.c(arg2 as y_2, param as k0_2)
                return Unit
            }
            21 -> {
                val actor = arg2 as v_2
                val remainingMessages = (actor.e as f6.a_2).b as AtomicInteger
                // Running with no pending messages fails with IllegalStateException before
                // anything is received.
                check(remainingMessages.get() > 0)
                // Consumes queued messages until none remain
                do {
                    (actor.b as CoroutineScope).ensureActive()
                    val consumer = actor.c as MultiBlockCoroutine
                    consumer.invoke((actor.d as ReceiveChannel<Any?>).receive())
                } while (remainingMessages.decrementAndGet() != 0)
                return Unit
            }
            22 -> {
                val scope = param as CoroutineScope
                val target = arg2 as u5.g_2
                // Starts twelve jobs at once in the caller's scope, all with the same target.
                val jobs = listOf(
                    scope.async(block = u5.f_2(target, null, 3)),
                    scope.async(block = u5.f_2(target, null, 4)),
                    scope.async(block = u5.f_2(target, null, 5)),
                    scope.async(block = u5.f_2(target, null, 6)),
                    scope.async(block = u5.f_2(target, null, 7)),
                    scope.async(block = u5.f_2(target, null, 8)),
                    scope.async(block = u5.f_2(target, null, 9)),
                    scope.async(block = u5.f_2(target, null, 10)),
                    scope.async(block = u5.f_2(target, null, 11)),
                    scope.async(block = u5.f_2(target, null, 0)),
                    scope.async(block = u5.f_2(target, null, 1)),
                    scope.async(block = u5.f_2(target, null, 2))
                )
                // Suspends until all twelve finish, and throws as soon as one of them fails.
                jobs.awaitAll()
                return Unit
            }
            23 -> {
                val pauseAllDownloadLambda = arg1 as ActiveDownloadsList
                val downloadDataModel = arg2 as DownloadDataModel
                val activity = pauseAllDownloadLambda.activity as MotherActivity?

                // Inflate layout based on whether activity is available
                val layoutInflater = if (activity == null) {
                    LayoutInflater.from(h0_2.n0())
                } else {
                    LayoutInflater.from(j.b_2(activity, R.style.style_application))
                }
                // Inflating with a null parent drops the root's XML layout params, so params are
                // set explicitly below.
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

                // -1 appends after the existing rows, and any other value inserts at that
                // position. A null container adds the row nowhere.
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
                val fileNotFound = synchronized(task) {
                    val error = result.error
                    if (error is FileNotFoundException) {
                        error.message
                        task.model.isFileUrlExpired = true
                        if (!task.destinationFile.exists()) {
                            task.model.isDestinationFileNotExisted = true
                            task.destinationFile.path
                        }
                        true
                    } else {
                        false
                    }
                }
                // Either pause returns early and skips the storage update and the cleanup of
                // deleted downloads below.
                if (fileNotFound) {
                    val model = task.model
                    if (model.isFileUrlExpired) {
                        DownloadPauser.pause(task, zk.b_2.d(R.string.title_link_expired_paused))
                        return Unit
                    }
                    if (model.isDestinationFileNotExisted) {
                        DownloadPauser.pause(task, zk.b_2.d(R.string.title_file_deleted_paused))
                        return Unit
                    }
                } else {
                    DownloadTask.handleResult(task, result)
                }
                // Persists the model after the regular handling has run.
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
                (arg1 as bl.b_2).b()
                // The holder is asked for the current activity only after the wait, so the
                // activity used is the one current at that moment, and null skips the call.
                delay(500L)
                val activity = (arg2 as ActivityHolder).currentActivity()
                if (activity != null) {
                    f0.a_2.r(activity)
                }
                return Unit
            }
            26 -> {
                val result = (arg2 as suspend (Any?) -> Any?).invoke(param as x0.b_2) as x0.b_2
                (result.b.a as AtomicBoolean).set(true)
                return result
            }
            27 -> {
                val current = param as x0.b_2
                // The copy is built from a fresh map, so the block's changes never touch the
                // current object's map.
                val copy = x0.b_2(current.a().toMutableMap(), false)
                (arg2 as suspend (Any?) -> Any?).invoke(copy)
                return copy
            }
            28 -> {
                val client = arg1 as xe.b_2
                val job = (client as xe.d_2).coroutineContext[Job]
                // A context with no Job counts as closed, just like an inactive Job, and both
                // throw before the request is made.
                if (job == null || !job.isActive) {
                    throw q1_2("Client already closed", 11)
                }
                return (client as ye.d_2).a(arg2 as u5.g_2)
            }
            else -> {
                (arg1 as y3.a_2).a.A(arg2 as Uri)
                return Unit
            }
        }
    }
}
