/*
 * Adapts one object to several callback interfaces, with kind choosing the behaviour inside each
 * interface method and target holding the object that the branch casts to. onResult turns a
 * permission result map into PermissionState entries and reports to the requester's consumer; for
 * other kinds it starts processing a picked profile image on the IO dispatcher behind a loading
 * dialog. consume forwards SEI caption bytes to a holder's sample outputs, attach ties a deferred
 * value's completion to a future completer, and invoke pushes player or metrics data to the
 * observer passed in. A target of the wrong type for its kind makes the cast throw
 * ClassCastException.
 */
package app.core.tasks

import analytics.EventStamp
import analytics.MetricsObserver
import android.net.Uri
import android.widget.Toast
import app.core.bases.BaseActivity
import app.ui.others.information.user_account.UserAccountDetailsActivity
import captions.CaptionUtil
import captions.SampleOutput
import com.aio.video_downloader.R
import common.ByteReader
import common.TaskRunnable
import compat.PermissionHelper
import concurrent.CompletionRelay
import container.SeiPayloadConsumer
import coroutines.CoroutineLauncher
import coroutines.DeferredValue
import coroutines.JobBase
import dialogs.DialogBuilder
import extractor.SeiExtractor
import functions.Consumer
import futures.FutureCompleter
import futures.FutureResolver
import app.net.http.TaggedHolder
import language.LanguageDialogHolder
import app.browser.LoadingDialog
import media.MetadataInfo
import media.PlaybackFault
import media.PlayerObserver
import model.PermissionState
import permissions.ActivityHost
import permissions.DismissListener
import permissions.PermissionRequester
import permissions.SettingsOpener
import request.PermissionRequest
import result.ResultCallback
import scheduling.DispatcherSet
import source.LoadEventData
import source.LoadedMediaData
import app.core.callbacks.AsyncTaskCoroutine
import java.io.IOException

class CallbackAdapter(val target: Any?, val kind: Int) : TaskRunnable, SeiPayloadConsumer, ResultCallback, FutureResolver {

    /**
     * Only mediaData is kept, as target with kind 5; the stamp, load event, error and cancel flag
     * are dropped. Kind 5 reaches the else branch of invoke, which copies mediaData.dataType into
     * the observer's ioErrorType.
     */
    constructor(
        eventStamp: EventStamp,
        loadEvent: LoadEventData,
        mediaData: LoadedMediaData,
        error: IOException,
        wasCanceled: Boolean
    ) : this(mediaData, 5)

    /**
     * The event stamp is not stored; only target and kind reach the primary constructor.
     */
    constructor(eventStamp: EventStamp, target: Any?, kind: Int) : this(target, kind)

    @Override
    override fun onResult(o: Any?) {
        when (kind) {
            8 -> {
                val request = target as PermissionRequest
                // Keys are permission names and values say whether each was granted; a non-String
                // key or a non-Boolean value throws on its cast.
                val map = o as Map<*, *>
                val arrayList = ArrayList<PermissionState>(map.size)
                for (entry in map.entries) {
                    val key = entry.key as String
                    val granted = entry.value as Boolean
                    // A permission counts as permanently denied only when it was refused and no
                    // rationale can be shown for it; for example, refused with a rationale still
                    // available gives permanentlyDenied false.
                    arrayList.add(
                        PermissionState(
                            key,
                            granted,
                            !granted && !PermissionHelper.shouldShowRationale(request.activity as BaseActivity, key)
                        )
                    )
                }
                val requester = (request.callbackHolder as TaggedHolder).target as PermissionRequester
                // An empty result map shows nothing and leaves the requester's callback in place.
                if (arrayList.isNotEmpty()) {
                    val deniedForever = ArrayList<PermissionState>()
                    for (state in arrayList) {
                        if (state.permanentlyDenied) {
                            deniedForever.add(state)
                        }
                    }
                    // With no permanent denial, the toast appears only when at least one
                    // permission was refused, and the consumer then receives allGranted.
                    if (deniedForever.isEmpty()) {
                        var allGranted = true
                        for (state in arrayList) {
                            if (!state.granted) {
                                allGranted = false
                                break
                            }
                        }
                        if (!allGranted) {
                            Toast.makeText(
                                (requester.host as ActivityHost).owner.activity,
                                R.string.ss_please_grant_storage_permission,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        val callback = requester.callback as Consumer?
                        if (callback != null) {
                            callback.invoke(allGranted)
                        }
                        // Clearing the callback after one delivery means a later result finds null
                        // and calls nothing.
                        requester.callback = null
                    } else {
                        // Some permissions can no longer be requested: point the user to the settings
                        val activity = (requester.host as ActivityHost).owner.activity
                        val builder = DialogBuilder(activity)
                        val params = builder.params
                        params.message = params.context.getText(R.string.ss_storage_permission_permanently_disabled)
                        // OK opens settings through SettingsOpener with code 2, and cancel only
                        // dismisses. The consumer below gets false at once, without waiting for
                        // the user's choice.
                        builder.setNegativeButton(android.R.string.cancel, DismissListener())
                            .setPositiveButton(android.R.string.ok, SettingsOpener(activity, 2)).create().show()
                        val callback = requester.callback as Consumer?
                        if (callback != null) {
                            callback.invoke(false)
                        }
                        requester.callback = null
                    }
                }
            }
            else -> {
                val activity = target as UserAccountDetailsActivity
                // A null uri, meaning no image was picked, ends the branch before any dialog
                // appears.
                val uri = o as Uri?
                if (uri != null) {
                    val safeActivity = activity.getSafeActivityRef()
                    // Without an activity reference, no dialog is shown and no work is started.
                    if (safeActivity != null) {
                        val dialog = LoadingDialog(
                            safeActivity,
                            activity.getText(R.string.title_processing_profile_picture).toString(),
                            true,
                            null,
                            16
                        )
                        // The dialog is shown before the launch, so it is already visible while
                        // AsyncTaskCoroutine runs on the IO dispatcher with the activity, the uri
                        // and this dialog.
                        dialog.show()
                        val scope = androidx.lifecycle.r0_2.e(safeActivity)
                        CoroutineLauncher.launch(
                            scope,
                            DispatcherSet.io,
                            null,
                            AsyncTaskCoroutine(activity, uri, safeActivity, dialog, null),
                            2
                        )
                    }
                }
            }
        }
    }

    @Override
    override fun attach(completer: FutureCompleter): Any {
        val job: JobBase = target as DeferredValue
        // The relay is registered on the job itself, so the completer is notified when the
        // deferred value finishes.
        job.invokeOnCompletion(CompletionRelay(1, completer, job))
        return "Deferred.asListenableFuture"
    }

    @Override
    override fun consume(timeUs: Long, data: ByteReader) {
        // Kind 6 takes its outputs from a LanguageDialogHolder target; any other kind expects a
        // SeiExtractor and goes through consumeCcData.
        when (kind) {
            6 -> {
                CaptionUtil.consume(timeUs, data, (target as LanguageDialogHolder).outputs as Array<SampleOutput>)
            }
            else -> {
                CaptionUtil.consumeCcData(timeUs, data, (target as SeiExtractor).outputs as Array<SampleOutput>)
            }
        }
    }

    @Override
    override fun invoke(o: Any?) {
        // Kind 2 and every kind from 5 up land in the else branch, which casts target to
        // LoadedMediaData.
        when (kind) {
            0 -> {
                val holder = target as PlaybackInfoHolder
                (o as PlayerObserver).onParametersChanged(holder.info.parameters)
            }
            1 -> {
                val metadata = target as MetadataInfo
                (o as PlayerObserver).onMetadataChanged(metadata)
            }
            3 -> {
                val fault = target as PlaybackFault
                (o as MetricsObserver).pendingError = fault
            }
            4 -> {
                val stats = target as DecoderStats
                val observer = o as MetricsObserver
                // Counts add up across calls instead of being replaced; for example, 10 dropped
                // frames already counted plus 2 from stats gives 12.
                observer.droppedFrames += stats.droppedBuffers
                observer.playedFrames += stats.renderedBuffers
            }
            else -> {
                val mediaData = target as LoadedMediaData
                val observer = o as MetricsObserver
                observer.ioErrorType = mediaData.dataType
            }
        }
    }
}
