/*
 * Wraps a kind and two untyped arguments in a Supplier whose invoke runs one of many unrelated
 * jobs. These include opening a player's local file, releasing a shared network callback, stopping
 * a constraint tracker, cancelling work by id and posting UI tasks. Others extract a URL path,
 * deliver HTTP/2 stream and settings events, ask before video parsing, relaunch the app, build an
 * enum descriptor and map alternate JSON names to element indexes. Kind 7 merges peer settings
 * under the connection locks and queues a kind 8 task that reports the result. Unmatched kinds
 * fall to the name-mapping branch.
 */
package app.convert

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.ui.others.media_player.MediaPlayerActivity
import appcontext.AppContextHolder
import app.core.callbacks.DispatchingCallback
import callbacks.IndexedAction
import collect.ListUtils
import collect.MapUtils
import com.bumptech.glide.f_2
import constraintcontrol.ConstraintController
import constraintcontrol.ConstraintListener
import constraints.NetworkRequestConstraints
import constraints.SharedNetworkCallback
import descriptors.Kind
import descriptors.NodeSink
import files.FileOpener
import functions.Supplier
import http2.ErrorCode
import http2.Http2Connection
import http2.Http2Stream
import http2.Settings
import jsonconfig.JsonFormat
import jsonconfig.NameMeta
import jsonnaming.NamingValidator
import library.LibraryAdapter
import library.LibraryItem
import p6.VideoUrlInterceptor
import parsingui.ParserAction
import platform.Logger2
import player.MediaPlayerHost
import readers.ConnectionPool
import serialdesc.EnumDescriptor
import serialdesc.EnumSerializer
import serialerrors.NameException
import app.download.ui.TaskCallback
import app.ui.actions2.SettingsFragment
import app.ui.actions2.SettingsUiHelper
import strings.StringSearch
import app.ui.actions.ConvertJob
import taskqueue.TaskQueues
import tasks.UiTask
import urlmodel.ParsedUrl
import app.download.ui.EventBus
import workcancel.WorkCanceller
import workengine.WorkEnvironment
import workengine.WorkScheduler
import worklog.Logger
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID
import kotlin.jvm.internal.Ref

class DispatchTask : Supplier {

    val kind: Int
    val first: Any?
    val second: Any?

    constructor(first: SettingsFragment, variant: Int, second: Supplier) {
        // Always selects kind 11, the branch that runs the Supplier stored in second.
        kind = 11
        this.first = first
        this.second = second
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Merges the new settings into the peer settings and widens open streams by the window difference
    private fun applySettings(): Any? {
        val pool = first as ConnectionPool
        val settings = second as Settings
        // The merged Settings is kept in an ObjectRef so that the queued kind 8 task and the
        // writer's acknowledgement both see the same object.
        val result = Ref.ObjectRef<Settings>()
        val connection = pool.connection as Http2Connection
        val delta: Long
        val streams: Array<Http2Stream>?

        synchronized(connection.writer) {
            synchronized(connection) {
                val oldSettings = connection.peerSettings
                val merged = Settings()
                merged.merge(oldSettings)
                merged.merge(settings)
                result.element = merged

                // delta is the change in the peer's window size; for example, an old window of
                // 65535 and a new one of 131070 give a delta of 65535.
                delta = merged.windowSize().toLong() - oldSettings.windowSize()
                // Streams are copied to an array only when the window changed and streams exist,
                // so their limits can be adjusted after both locks are released.
                streams = if (delta != 0L && !connection.streams.isEmpty()) {
                    connection.streams.values.toTypedArray()
                } else {
                    null
                }

                val updatedSettings = result.element
                connection.peerSettings = updatedSettings

                val msg = connection.connectionName + " onSettings"
                // The listener hears about the new settings later, on its own queue, through a
                // kind 8 task rather than on this thread.
                TaskQueues.execute(connection.listenerQueue, msg, DispatchTask(8, connection, result))
            }

            try {
                // If writing the acknowledgement fails, the whole connection is closed with
                // PROTOCOL_ERROR passed as both error codes.
                connection.writer.applyAndAckSettings(result.element)
            } catch (e: IOException) {
                val error = ErrorCode.PROTOCOL_ERROR
                connection.close(error, error, e)
            }
        }

        // Each stream's writeLimit moves by delta, which can be negative; waiting writers are
        // woken only when the window grows.
        streams?.forEach { stream ->
            synchronized(stream) {
                stream.writeLimit += delta
                if (delta > 0L) {
                    (stream as java.lang.Object).notifyAll()
                }
            }
        }

        return Unit
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = first as FocusRunnable
                val mediaActivity = second as MediaPlayerActivity
                activity.hide()
                // If safeSelfReference is null, nothing happens after the popup is hidden.
                mediaActivity.safeSelfReference?.let { frag ->
                    if (mediaActivity.isStreamingMedia()) {
                        f_2.J(frag, false, null, null, null, IndexedAction(14), IndexedAction(15), null, IndexedAction(16), null, 119674)
                    } else {
                        val path = (mediaActivity.getPlayer() as MediaPlayerHost).getCurrentMediaItem()?.localConfiguration?.uri.toString()
                        if (path.isNotEmpty()) {
                            val dm = AppContextHolder.getDownloadSystem().downloadDataModels.find { item ->
                                (item as DownloadDataModel).destinationFile.path == Uri.parse(path).path
                            } as DownloadDataModel?
                            if (dm != null) {
                                FileOpener.openFile(frag, dm.destinationFile)
                            } else {
                                mediaActivity.showFileNotFoundMessage()
                            }
                        } else {
                            mediaActivity.showFileNotFoundMessage()
                        }
                    }
                }
            }

            1 -> {
                val callback = first as DispatchingCallback
                val connectivityManager = second as ConnectivityManager
                // The request set and the registration fields are shared across callers, so they
                // are changed only while holding SharedNetworkCallback.lock.
                synchronized(SharedNetworkCallback.lock) {
                    val requests = SharedNetworkCallback.requests
                    requests.remove(callback)
                    // The shared callback is dropped once no request uses it
                    if (requests.isEmpty()) {
                        Logger.get().debug(NetworkRequestConstraints.TAG, "NetworkRequestConstraintController unregister shared callback")
                        connectivityManager.unregisterNetworkCallback(SharedNetworkCallback.callback)
                        SharedNetworkCallback.activeNetwork = null
                        SharedNetworkCallback.isRegistered = false
                    }
                }
            }

            2 -> {
                val controller = first as ConstraintController
                val listener = second as ConstraintListener
                val tracker = controller.tracker
                synchronized(tracker.lock) {
                    // Tracking stops only when this call actually removed the listener and left
                    // the set empty; removing a listener that is not present never stops it.
                    if ((tracker.listeners as LinkedHashSet<Any?>).remove(listener) &&
                        (tracker.listeners as LinkedHashSet<Any?>).isEmpty()
                    ) {
                        tracker.stopTracking()
                    }
                }
            }

            3 -> {
                val wrapper = first as WorkEnvironment
                val id = second as UUID
                val database = wrapper.workDatabase
                // Cancellation runs in one database transaction; if cancelWork throws,
                // endTransaction in the finally block rolls it back.
                database.beginTransaction()
                try {
                    val idString = id.toString()
                    WorkCanceller.cancelWork(wrapper, idString)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // Schedulers run only after the transaction has ended, and they are skipped when
                // cancellation throws.
                WorkScheduler.schedule(wrapper.configuration, wrapper.workDatabase, wrapper.schedulers)
            }

            4 -> {
                val convertJob = first as ConvertJob
                val activity = second as BaseActivity
                EventBus.executeOnMain(UiTask(12, convertJob, activity))
            }

            5 -> {
                val items = first as ArrayList<*>
                val urlModel = second as ParsedUrl
                val url = urlModel.urlString
                // Path runs from the first '/' after "scheme://" up to the query or fragment
                return if (items.isNotEmpty()) {
                    val slash = StringSearch.indexOfChar(url, '/', urlModel.protocol.name.length + 3, 4)
                    if (slash != -1) {
                        val end = StringSearch.indexOfAnyChar(url, charArrayOf('?', '#'), slash, false)
                        if (end == -1) {
                            url.substring(slash)
                        } else {
                            url.substring(slash, end)
                        }
                    } else ""
                } else ""
            }

            6 -> {
                val connection = first as Http2Connection
                val stream = second as Http2Stream
                try {
                    // An IOException from the listener closes only that stream with
                    // PROTOCOL_ERROR, and a failure while closing it is ignored.
                    connection.listener.onStream(stream)
                } catch (e: IOException) {
                    Logger2.instance.log(4, "Http2Connection.Listener failure for " + connection.connectionName, e)
                    try {
                        stream.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) { }
                }
            }

            7 -> return applySettings()

            8 -> {
                val connection = first as Http2Connection
                val holder = second as Ref.ObjectRef<*>
                // This runs on the listener queue where applySettings queued it, and the holder's
                // element is the merged Settings.
                connection.listener.onSettings(connection, holder.element as Settings)
            }

            9 -> {
                val adapter = first as LibraryAdapter
                val item = second as LibraryItem
                EventBus.executeOnMain(UiTask(16, adapter, item))
            }

            10 -> {
                val parser = first as VideoUrlInterceptor
                val url = second as String
                // When askBeforeParsing is set, the dialog's positive button gets a kind 5
                // ViewClickHandler that restarts parsing with this URL; otherwise skipCallback
                // runs if it is set.
                if (parser.askBeforeParsing) {
                    val dialog = f_2.J(parser.getActivity(), false, null, null, null, ParserAction(parser, 11), null, null,
                        ParserAction(parser, 12), null, 121726)
                    // If no dialog is returned, no button is wired and parsing does not start from
                    // here.
                    if (dialog != null) {
                        dialog.setOnClickForPositiveButton(ViewClickHandler(parser, url, dialog))
                    }
                } else {
                    parser.skipCallback?.invoke()
                }
                return Unit
            }

            11 -> {
                val fragment = first as SettingsFragment
                val onComplete = second as Supplier
                // Failures of the callback are ignored
                try {
                    onComplete.invoke()
                } catch (e: Exception) {
                }
            }

            12 -> {
                val settingsHelper = first as SettingsUiHelper
                val callback = second as TaskCallback
                // The dialog is closed and the activity reference cleared only if the dialog is
                // still showing.
                if (callback.getDialog().isShowing()) {
                    callback.getDialog().close()
                    (callback.activityRef as WeakReference<*>).clear()
                }
                // Relaunch the app and end the current process
                val ctx = AppContextHolder.getAppContext()
                val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TOP removes activities above the launcher activity in that task.
                intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ctx.startActivity(intent)
                // exit(0) ends the process immediately after startActivity is requested.
                Runtime.getRuntime().exit(0)
            }

            13 -> {
                val serializer = first as EnumSerializer
                val descriptorName = second as String
                // Element names are added in the order of serializer.values, so element index i
                // describes value i.
                return EnumDescriptor(descriptorName, serializer.values.size).also { descriptor ->
                    for (element in serializer.values) {
                        descriptor.addElement(element.name, false)
                    }
                }
            }

            else -> {
                val nodeSink = first as NodeSink
                val json = second as JsonFormat
                val ret = LinkedHashMap<String, Int>()
                NamingValidator.validate(nodeSink, json)
                var index = 0
                val total = nodeSink.getElementsCount()
                while (index < total) {
                    // label only shapes the error text: "enum value" for enum descriptors and
                    // "property" otherwise.
                    val label = if (nodeSink.getKind() == Kind.ENUM) "enum value" else "property"
                    val annotations = nodeSink.getElementAnnotations(index)
                    val nameMetaList = annotations.filterIsInstance<NameMeta>()
                    val nameMeta = ListUtils.elementOrNull(nameMetaList)
                    // Elements without a NameMeta annotation add no names.
                    nameMeta?.names()?.forEach { name ->
                        if (ret.containsKey(name)) {
                            throw NameException(
                                "The suggested name '$name' for $label ${nodeSink.getElementName(index)} is already one of the names for $label ${nodeSink.getElementName((MapUtils.valueOf(name, ret) as Number).toInt())} in $nodeSink"
                            )
                        }
                        // Each alternate name maps to the index of the element that declared it.
                        ret[name] = index
                    }
                    ++index
                }
                // When no element declares a name, emptyMap() is returned instead of the empty
                // LinkedHashMap.
                return if (ret.isEmpty()) emptyMap<String, Int>() else ret
            }
        }
        return Unit
    }
}
