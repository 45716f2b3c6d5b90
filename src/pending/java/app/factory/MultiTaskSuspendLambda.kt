/*
 * Runs as a single suspend function whose case number picks one of many unrelated jobs. These
 * include starting a work worker, copying or timing out Ktor request bodies, shrinking non-Latin
 * text, tracking network and other work constraints, sending to channels, reading and updating a
 * DataStore, binding thumbnails and uploading profile pictures. The constructors store up to three
 * values, plus a position used only by the thumbnail cases, and each case casts them back to the
 * types it expects. Most cases cast the invocation argument to a coroutine scope, producer scope,
 * writer scope or flow collector. Cases 0, 6, 17 and 22 return a computed value and the rest
 * return Unit. Any number with no case of its own falls into a cloud sync.
 */
package app.factory

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.InputEvent
import android.view.View
import android.widget.TextView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import androidx.datastore.core.Message
import androidx.datastore.core.ReadException
import androidx.datastore.core.State
import androidx.datastore.core.UnInitialized
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.IndividualNetworkCallback
import androidx.work.impl.constraints.NetworkRequestConstraintController
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.SharedNetworkCallback
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.WorkForegroundUpdater
import app.account.AccountRegistry
import app.actions.CloseAction
import app.atomics.AtomicHolder
import app.cloud.CloudManager
import app.constraints.MergedCollector
import app.constraints.MergedFlow
import app.constraints.NETWORK_TAG
import app.constraints.UnregisterAction
import app.core.engines.downloader.DownloadDataModel
import app.datastore.CompletionLambda
import app.datastore.DataStoreLambda
import app.flows.CompletionFlow
import app.flows.StartFlow
import app.flows.TransformedFlow
import app.flows.WhileCollector
import app.io.ByteSource
import app.io.ChannelPump
import app.lambdas.FourValueSuspendLambda
import app.lambdas.MergedAction
import app.lambdas.MergedCallback
import app.lambdas.MergedSuspendLambda
import app.lambdas.StateSuspendLambda
import app.measurement.MeasurementFuturesImpl
import app.options.UploadOptionsLambda
import app.plugins.ChannelClosedError
import app.plugins.IndexedSuspendLambda
import app.pool.BufferPool
import app.remote.storageOf
import app.results.ResultDispatcher
import app.results.ResultListener
import app.runners.SuspendTask
import app.storage.StorageFragment
import app.storage.StorageInfoLambda
import app.tasks.UiSuspendLambda
import app.thumbnails.ThumbnailBinder
import app.transforms.SignedUrlOptionsLambda
import app.ui.main.MotherActivity
import app.utils.ViewUtility
import com.aio.video_downloader.R
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import io.ktor.client.engine.ENGINE_CAPABILITIES_KEY
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.LOGGER
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.WriterScope
import io.ktor.utils.io.copyTo
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.text.BreakIterator
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext

/**
 * receiver, first and second are read differently in each case. position is read only by cases 14
 * and 15.
 */
@OptIn(InternalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
class MultiTaskSuspendLambda private constructor(
    private val caseIndex: Int,
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    private val position: Int
) : suspend (Any?) -> Any? {

    constructor(deferred: CompletableDeferred<Any?>, block: suspend CoroutineScope.() -> Any?) :
        this(8, null, deferred, block, 0)

    constructor(flow: Flow<Any?>, transform: suspend FlowCollector<Any?>.(Any?) -> Boolean) :
        this(9, null, flow, transform, 0)

    constructor(receiver: Any?, first: Any?, second: Any?, caseIndex: Int) :
        this(caseIndex, receiver, first, second, 0)

    constructor(first: Any?, second: Any?, caseIndex: Int) :
        this(caseIndex, null, first, second, 0)

    /**
     * The binder goes into first and the serializable data into second, and the position is kept
     * for showThumbnail. The caller picks the case number.
     */
    constructor(binder: ThumbnailBinder, data: Serializable, position: Int, caseIndex: Int) :
        this(caseIndex, null, binder, data, position)

    /**
     * Fixes the case to 16. The store goes into second and first stays null.
     */
    constructor(store: DataStoreImpl<Any?>) :
        this(16, null, null, store, 0)

    /**
     * Fixes the case to 17. The store goes into first and the transform into second.
     */
    constructor(store: DataStoreImpl<Any?>, transform: suspend (Any?) -> Any?) :
        this(17, null, store, transform, 0)

    /**
     * Fixes the case to 19. The block goes into first and the completer into second.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: CallbackToFutureAdapter.Completer<Any?>) :
        this(19, null, block, completer, 0)

    /**
     * The return value depends on the case. Case 0 returns what awaitWithin gives for the started
     * future, 6 returns a ChannelResult, 17 returns the acknowledged update result, and 22 returns
     * a signed URL or null. All other cases return Unit.
     */
    override suspend fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val worker = first as ListenableWorker
                val wrapper = receiver as WorkerWrapper
                val workSpec: WorkSpec = wrapper.workSpec
                // Expedited work on older platforms has to go through a foreground service first
                if (workSpec.expedited && Build.VERSION.SDK_INT < 31) {
                    val appContext = wrapper.appContext
                    val foregroundUpdater = second as WorkForegroundUpdater
                    val mainThreadExecutor = wrapper.workTaskExecutor.mainThreadExecutor
                    // withContext suspends until the foreground setup block has finished on the
                    // main-thread executor. This is why startWork below is only called after that
                    // setup.
                    withContext(
                        mainThreadExecutor.asCoroutineDispatcher(),
                        FourValueSuspendLambda(worker, workSpec, foregroundUpdater, appContext, 4)
                    )
                }
                Logger.get().debug(WORKER_TAG, "Starting work for " + workSpec.workerClassName)
                // startWork returns a ListenableFuture, and awaitWithin is handed both that future
                // and the worker.
                val future = worker.startWork()
                return awaitWithin(future, worker)
            }
            // Case 1 copies the whole source channel into the writer's channel. With a limit of
            // Long.MAX_VALUE, the copy runs until the source ends.
            1 -> {
                val owner = second as CoroutineScope
                val scope = value as WriterScope
                try {
                    (first as ByteReadChannel).copyTo(scope.channel, Long.MAX_VALUE)
                    return Unit
                } catch (e: CancellationException) {
                    // The owning scope is cancelled on any failure, so the other side of the copy
                    // stops too, and the original exception is still rethrown.
                    owner.cancel(e)
                    throw e
                } catch (cause: Throwable) {
                    // For other failures, the owner gets a CancellationException with the real
                    // cause attached, while the caller receives the cause itself.
                    val cancellation = CancellationException("Receive failed")
                    cancellation.initCause(cause)
                    owner.cancel(cancellation)
                    throw cause
                }
            }
            // Case 2 waits for the receiver value, a Long in milliseconds, and then cancels the
            // request's execution Job. The cancellation carries an HttpRequestTimeoutException as
            // its cause.
            2 -> {
                val request = first as HttpRequestBuilder
                delay(receiver as Long)
                val url = request.url
                val urlString = url.buildString()
                val capabilities = request.attributes.getOrNull(ENGINE_CAPABILITIES_KEY) as Map<*, *>?
                val config = capabilities?.get(HttpTimeoutCapability) as HttpTimeoutConfig?
                val timeoutCause: Throwable = HttpRequestTimeoutException(urlString, config?.requestTimeoutMillis, null)
                if (LOGGER.isTraceEnabled) {
                    LOGGER.trace("Request timeout: $url")
                }
                val executionContext = second as Job
                val cancellation = CancellationException(timeoutCause.message!!)
                cancellation.initCause(timeoutCause)
                executionContext.cancel(cancellation)
                return Unit
            }
            // Same text-shrinking walk as case 3 elsewhere. The spans are built on the caller's
            // dispatcher, and only the UiSuspendLambda step runs on Main.
            3 -> {
                val p2 = receiver as String
                val sb = SpannableStringBuilder(p2)
                val instance = BreakIterator.getCharacterInstance(Locale.getDefault())
                instance.setText(p2)
                var first = instance.first()
                var next = instance.next()
                // Shrinks every character cluster that holds a non-Latin, non-space character
                while (next != -1) {
                    val substring = p2.substring(first, next)
                    for (i in 0 until substring.length) {
                        val ch = substring[i]
                        if (!Character.isSpaceChar(ch) && Character.UnicodeScript.of(ch.code) != Character.UnicodeScript.LATIN) {
                            try {
                                sb.setSpan(
                                    RelativeSizeSpan(0.8f), first, next,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } catch (e2: Exception) {
                                e2.toString()
                            }
                            break
                        }
                    }
                    first = next
                    next = instance.next()
                }
                val textView = this.first as TextView
                val callback = second as (Any?) -> Any?
                withContext(Dispatchers.Main, UiSuspendLambda(textView, sb, callback, 1))
                return Unit
            }
            // Case 4 produces network constraint states into a ProducerScope. With no required
            // network request, the channel is closed straight away and no state is ever sent.
            4 -> {
                val controller = second as NetworkRequestConstraintController
                val connManager = controller.connManager
                val scope = value as ProducerScope<Any?>
                val request = (first as Constraints).requiredNetworkRequest
                if (request == null) {
                    scope.close(null)
                } else {
                    // A child job of the producer scope is started before any callback is
                    // registered, and its Job is passed to the MergedCallback that receives state
                    // changes.
                    val timeoutJob = scope.launch(block = MergedSuspendLambda(controller, scope, 4))
                    val onConstraintState = MergedCallback(2, timeoutJob, scope)
                    val tryUnregister: () -> Unit
                    // On API 30 and later, a shared callback handles the request. Older levels
                    // register their own IndividualNetworkCallback per request.
                    if (Build.VERSION.SDK_INT >= 30) {
                        tryUnregister = SharedNetworkCallback.addCallback(connManager, request, onConstraintState)
                    } else {
                        val callback = IndividualNetworkCallback(onConstraintState)
                        val registered = Ref.BooleanRef()
                        try {
                            Logger.get().debug(NETWORK_TAG, "NetworkRequestConstraintController register callback")
                            connManager.registerNetworkCallback(request, callback)
                            registered.element = true
                        } catch (e: RuntimeException) {
                            // Only a runtime exception whose class name ends in
                            // TooManyRequestsException is tolerated. Any other exception escapes
                            // and ends the producer.
                            if (!e.javaClass.name.endsWith("TooManyRequestsException", false)) {
                                throw e
                            }
                            Logger.get().debug(
                                NETWORK_TAG,
                                "NetworkRequestConstraintController couldn't register callback",
                                e
                            )
                            // When the callback cannot be registered, the constraint is reported
                            // as not met instead of failing the flow.
                            onConstraintState.invoke(ConstraintsState.ConstraintsNotMet(7))
                        }
                        // registered stays false when registration failed, and the unregister
                        // action receives that flag together with the manager and callback.
                        tryUnregister = UnregisterAction(0, registered, connManager, callback)
                    }
                    // awaitClose keeps the producer alive until the channel is closed or the
                    // collector cancels, and then runs the unregister action.
                    scope.awaitClose(CloseAction(2, tryUnregister))
                }
                return Unit
            }
            // Case 5 follows only the controllers whose hasConstraint accepts this spec, and
            // merges their flows. distinctUntilChanged keeps repeated equal states from reaching
            // the listener.
            5 -> {
                val spec = first as WorkSpec
                val tracker = receiver as WorkConstraintsTracker
                val flows = tracker.controllers
                    .filter { (it as ConstraintController<*>).hasConstraint(spec) }
                    .map { (it as ConstraintController<*>).track(spec.constraints) }
                val flowArray = flows.toList().toTypedArray()
                val states = MergedFlow(flowArray, 0).distinctUntilChanged()
                val listener = second as OnConstraintsStateChangedListener
                states.collect(MergedCollector(0, listener, spec))
                return Unit
            }
            // Case 6 sends the change, suspending while the channel is full, and returns the
            // outcome as a ChannelResult instead of throwing. runCatching also catches
            // cancellation during send, which then comes back as a closed result.
            6 -> {
                val channel = first as SendChannel<Any?>
                val change = second as VolumeSettingsChange
                val sendResult = runCatching { channel.send(change) }
                return if (sendResult.isSuccess) {
                    ChannelResult.success(Unit)
                } else {
                    ChannelResult.closed<Unit>(sendResult.exceptionOrNull())
                }
            }
            // Case 7 stores the task's result in the shared Ref, so the caller can read it after
            // this block returns.
            7 -> {
                val resultRef = first as Ref.ObjectRef<Any?>
                resultRef.element = (second as SuspendTask).run()
                return Unit
            }
            // Same as the deferred bridge in case 8: a block failure, cancellation included,
            // completes the deferred exceptionally and is not thrown here.
            8 -> {
                val scope = value as CoroutineScope
                val deferred = first as CompletableDeferred<Any?>
                val blockResult = runCatching { (second as suspend CoroutineScope.() -> Any?).invoke(scope) }
                val error = blockResult.exceptionOrNull()
                if (error == null) {
                    deferred.complete(blockResult.getOrNull())
                } else {
                    deferred.completeExceptionally(error)
                }
                return Unit
            }
            // Case 9 feeds upstream items to a WhileCollector that wraps the downstream collector
            // and the transform.
            9 -> {
                val downstream = value as FlowCollector<Any?>
                val collector = WhileCollector(second as suspend FlowCollector<Any?>.(Any?) -> Boolean, downstream)
                try {
                    (first as Flow<Any?>).collect(collector)
                } catch (e: AbortFlowException) {
                    // Only the abort raised by this collector ends the flow quietly
                    if (e.owner !== collector) {
                        throw e
                    }
                    // After a quiet abort, this still throws if the surrounding coroutine was
                    // cancelled in the meantime.
                    coroutineContext.ensureActive()
                }
                return Unit
            }
            // Case 10 runs the ChannelFlow's producer in a ProducerCoroutine and drains it into
            // the collector. Other capacities, such as 64, are passed through unchanged.
            10 -> {
                val scope = value as CoroutineScope
                val collector = first as FlowCollector<Any?>
                val channelFlow = second as ChannelFlow<Any?>
                val context = channelFlow.context
                val capacity = channelFlow.capacity
                // -3 asks for an optional channel, which is produced as a buffered one (-2)
                val produceCapacity = if (capacity == -3) -2 else capacity
                val onBufferOverflow = channelFlow.onBufferOverflow
                val collectToFun = MergedSuspendLambda(channelFlow, 12)
                val channel = Channel<Any?>(produceCapacity, onBufferOverflow)
                // The producer's context combines the caller's scope with the flow's own context,
                // so the flow's dispatcher and elements take effect.
                val producer = ProducerCoroutine(scope.newCoroutineContext(context), channel)
                // With ATOMIC start, the producer body begins even if cancellation arrives before
                // it is first dispatched.
                producer.start(CoroutineStart.ATOMIC, producer, collectToFun)
                collector.emitAll(producer)
                return Unit
            }
            // Case 11 starts the storage-info load on IO in the activity's lifecycle scope. If
            // getting the activity or launching fails, the storage info views are hidden.
            11 -> {
                val fragment = receiver as StorageFragment
                val view = first as View
                try {
                    val activity: MotherActivity? = fragment.safeMotherActivity()
                    if (activity != null) {
                        activity.lifecycleScope.launch(Dispatchers.IO, block = StorageInfoLambda(view, fragment))
                    }
                } catch (e: Exception) {
                    ViewUtility.hideView(view.findViewById(R.id.txt_device_storage_info))
                    ViewUtility.fadeOutView(view.findViewById(R.id.container_bottom_storage_info))
                }
                delay(700L)
                // After the 700 ms wait, the loading layout is swapped for the main layout only
                // when loadStage is at least 7 and the layout view exists.
                if ((second as StorageFragment).loadStage >= 7) {
                    val layout = fragment.layoutView
                    if (layout != null) {
                        ViewUtility.fadeOutView(layout.findViewById(R.id.container_layout_loading), true)
                        ViewUtility.fadeInView(layout.findViewById(R.id.container_main_layout), true)
                    }
                }
                return Unit
            }
            // Case 12 pumps the byte source into the writer channel through the buffer pool. The
            // 8193 value is passed to the pump as given.
            12 -> {
                val scope = value as WriterScope
                ChannelPump(second as ByteSource, first as BufferPool, scope.channel, 8193L).pump(true)
                (scope.channel as ByteChannel).flushAndClose()
                return Unit
            }
            // Case 13 delivers the result on Main. Any Exception, including cancellation, is
            // logged through the dispatcher's logger and not rethrown.
            13 -> {
                val dispatcher = receiver as ResultDispatcher
                try {
                    withContext(
                        Dispatchers.Main,
                        UiSuspendLambda(dispatcher, first as String, second as ResultListener, 3)
                    )
                } catch (e: Exception) {
                    dispatcher.logger.error(e)
                }
                return Unit
            }
            // Case 14 skips binding when the scope is no longer active, so a cancelled job does
            // not update a reused view. Here second is the path string itself.
            14 -> {
                val scope = value as CoroutineScope
                if (scope.isActive) {
                    val binder = first as ThumbnailBinder
                    binder.showThumbnail(binder.thumbnailView, second as String, position)
                }
                return Unit
            }
            // Case 15 works like case 14, but takes the path from the download model's thumbPath.
            15 -> {
                val scope = value as CoroutineScope
                if (scope.isActive) {
                    val binder = first as ThumbnailBinder
                    binder.showThumbnail(binder.thumbnailView, (second as DownloadDataModel).thumbPath, position)
                }
                return Unit
            }
            // Case 16 reads the store's state inside the store's own scope. Data emits its value
            // first and then follows the cache. Final ends with nothing emitted. UnInitialized and
            // ReadException throw.
            16 -> {
                val store = second as DataStoreImpl<Any?>
                val collector = value as FlowCollector<Any?>
                val state = withContext(store.scope.coroutineContext, DataStoreLambda(store, 2)) as State<*>
                if (state is Data<*>) {
                    collector.emit(state.value)
                } else if (state is UnInitialized) {
                    throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                } else if (state is ReadException<*>) {
                    throw state.readException
                } else if (state is Final<*>) {
                    return Unit
                }
                // After the first value, the cache's StateFlow is wrapped in a chain of StartFlow,
                // two TransformedFlow steps, MergedFlow and CompletionFlow, in that order. The
                // state just handled is passed to StateSuspendLambda.
                val stateFlow = store.inMemoryCache.flow as StateFlow<Any?>
                val started = StartFlow(DataStoreLambda(store, 0), stateFlow)
                val limited = TransformedFlow(started, IndexedSuspendLambda(2, 2), 2)
                val newer = TransformedFlow(limited, StateSuspendLambda(state, 11), 1)
                val values = MergedFlow(newer, 5)
                val tracked = CompletionFlow(values, CompletionLambda(store))
                collector.emitAll(tracked)
                return Unit
            }
            // Case 17 queues an Update carrying the transform, a fresh ack, the last cached state
            // and the caller's context. It then suspends until the write actor completes that ack.
            17 -> {
                val store = first as DataStoreImpl<Any?>
                val scope = value as CoroutineScope
                val ack = CompletableDeferred<Any?>()
                val lastState = store.inMemoryCache.currentState
                val update = Message.Update(second as suspend (Any?) -> Any?, ack, lastState, scope.coroutineContext)
                val actor = store.writeActor
                // trySend never suspends. A closed queue throws its close cause, or
                // ChannelClosedError when it was closed normally.
                val sendResult = (actor.messageQueue as Channel<Any?>).trySend(update)
                if (sendResult.isClosed) {
                    throw sendResult.exceptionOrNull() ?: ChannelClosedError("Channel was closed normally", 4)
                }
                check(sendResult.isSuccess)
                // The first pending message starts the consumer
                if (((actor.remainingMessages as AtomicHolder).value as AtomicInteger).getAndIncrement() == 0) {
                    (actor.scope as CoroutineScope).launch(block = MergedSuspendLambda(actor, 21))
                }
                // Counter example: with the count at 0, the first update sees 0 and launches the
                // consumer, while a second queued update sees 1 and launches nothing.
                return ack.await()
            }
            // Case 18 registers the URI as a source with the measurement manager. The InputEvent
            // may be null.
            18 -> {
                val manager = (receiver as MeasurementFuturesImpl).measurementManager
                manager.registerSource(first as Uri, second as InputEvent?)
                return Unit
            }
            // Case 19 bridges a suspend block to a future completer. The CancellationException
            // catch must come before Throwable, so cancellation marks the future cancelled rather
            // than failed.
            19 -> {
                val completer = second as CallbackToFutureAdapter.Completer<Any?>
                val scope = value as CoroutineScope
                try {
                    completer.set((first as suspend CoroutineScope.() -> Any?).invoke(scope))
                } catch (e: CancellationException) {
                    completer.setCancelled()
                } catch (e: Throwable) {
                    completer.setException(e)
                }
                return Unit
            }
            // Case 20 hands errors thrown by submit to onError instead of letting them escape.
            20 -> {
                val onError = second as MergedCallback
                try {
                    CloudManager.submit(receiver as String, first as MergedAction, onError)
                } catch (e: Throwable) {
                    onError.invoke(e)
                }
                return Unit
            }
            21 -> {
                CloudManager.request(receiver as String, first as (Any?) -> Any?, second as () -> Any?)
                return Unit
            }
            // Case 22 returns null for a blank user id without uploading anything. Otherwise it
            // compresses the bitmap as JPEG at quality 85 and uploads it under
            // users/<id>/profile.jpg.
            22 -> {
                val userId = first as String
                if (userId.isBlank()) {
                    return null
                }
                try {
                    val bytes = ByteArrayOutputStream().use { stream ->
                        (second as Bitmap).compress(Bitmap.CompressFormat.JPEG, 85, stream)
                        stream.toByteArray()
                    }
                    val bucket = "profile-pictures"
                    storageOf(CloudManager.client).bucket(bucket)
                        .upload("users/$userId/profile.jpg", bytes, UploadOptionsLambda(17))
                    // The signed URL is valid for 365 days. It is saved on the current account and
                    // written to storage before it is returned.
                    val url = storageOf(CloudManager.client).bucket(bucket).createSignedUrl(
                        "users/$userId/profile.jpg",
                        365.toDuration(DurationUnit.DAYS),
                        SignedUrlOptionsLambda(4)
                    ) as String
                    AccountRegistry.current().profileImageFileLink = url
                    AccountRegistry.current().updateInStorage()
                    return url
                } catch (e: Exception) {
                    throw e
                }
            }
            else -> {
                // Every case number without its own branch ends up here, so an unexpected number
                // syncs instead of doing nothing.
                CloudManager.sync(receiver as LifecycleCoroutineScope, true, first as String, second as String, false)
                return Unit
            }
        }
    }
}
