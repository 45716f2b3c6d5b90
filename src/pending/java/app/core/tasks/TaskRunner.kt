/*
 * Runs one job per kind when executed; each branch casts target to the type it needs. The branches
 * deliver a player message, release analytics listeners, check an audio timeout, refresh UI
 * pieces, save a download record with its child records, load emoji font metadata for a waiting
 * callback, invoke a supplier, finish a task callback and run a download action. Every unmatched
 * kind cancels a job. The two secondary constructors fix the kind: a pending message gets 0 and a
 * supplier gets 10.
 */
package app.core.tasks

import analytics.AnalyticsCollector
import analytics.ListenerCall
import android.graphics.Typeface
import android.os.Trace
import androidx.media3.ui.PlayerView
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import audio.AudioRendererState
import audio.AudioTrackMonitor
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import common.Logger
import controls.ControlPanel
import app.player.surface.PlayerHandle
import coroutines.CancellableJob
import app.download.cache.DownloadRepository
import downloads.DownloadAction
import app.download.ui.TaskCallback
import emoji.FontMetadataLoader
import functions.Supplier
import metadata.MetadataParser
import app.ui.click.BookmarkEditState
import app.ui.tutorial.ResourceWrapper
import typeface.TypefaceHelper

class TaskRunner(val target: Any?, val kind: Int) : Runnable {

    /**
     * The player argument is not stored; only the message is kept, as target.
     */
    constructor(playerInternal: PlayerInternal, message: PendingMessage) : this(message, 0)

    constructor(supplier: Supplier) : this(supplier as kotlin.jvm.internal.l_2, 10)

    @Override
    override fun run() {
        when (kind) {
            0 -> {
                val message = target as PendingMessage
                try {
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // Because this runs in finally, the message is marked processed even when
                        // handleMessage throws.
                        message.markAsProcessed(true)
                    }
                } catch (error: ThemeStore) {
                    // The error is logged, then rethrown wrapped in a RuntimeException, so it
                    // still reaches the thread running this task.
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
                    throw RuntimeException(error)
                }
            }
            1 -> {
                val collector = target as AnalyticsCollector
                // The event goes out before the listener set is released, so listeners still
                // receive it.
                collector.sendEvent(collector.currentEventStamp(), 1028, ListenerCall(18))
                collector.listeners.release()
            }
            2 -> {
                LevelPlayNativeAd.c(target as LevelPlayNativeAd)
            }
            3 -> {
                val monitor = target as AudioTrackMonitor
                // With a threshold of 300000 ms, an elapsed value of 300500 flags the renderer
                // state and resets the counter to 0, while 299999 changes nothing.
                if (monitor.elapsedMs >= 300000L) {
                    (monitor.rendererRef.value as AudioRendererState).timeoutReported = true
                    monitor.elapsedMs = 0L
                }
            }
            4 -> {
                (target as PlayerHandle).update(false)
            }
            5 -> {
                val panel = target as ControlPanel
                panel.updateAll()
            }
            6 -> {
                val playerView = target as PlayerView
                playerView.invalidate()
            }
            7 -> {
                val model = target as DownloadDataModel
                // Writing the model first yields the id that the optional children and the
                // settings are tagged with.
                val put = DownloadRepository.getDownloadBox().put(model)
                val videoInfo: VideoInfo? = model.videoInfo
                if (videoInfo != null) {
                    videoInfo.downloadDataModelDBId = put
                    videoInfo.numberOfVideoFormats = videoInfo.videoFormats.size
                    val put1 = DownloadRepository.getVideoInfoBox().put(videoInfo)
                    val it = videoInfo.videoFormats.iterator()
                    while (it.hasNext()) {
                        val nextImpl = it.next()
                        // Formats inside videoInfo link to the VideoInfo row through put1, while
                        // model.videoFormat below links to the model directly.
                        nextImpl.parentVideoInfoId = put1
                        DownloadRepository.getVideoFormatBox().put(nextImpl)
                    }
                }
                val videoFormat: VideoFormat? = model.videoFormat
                if (videoFormat != null) {
                    videoFormat.downloadDataModelDBId = put
                    DownloadRepository.getVideoFormatBox().put(videoFormat)
                }
                val remoteFileInfo: RemoteFileInfo? = model.remoteFileInfo
                if (remoteFileInfo != null) {
                    remoteFileInfo.downloadDataModelDBId = put
                    DownloadRepository.getRemoteFileInfoBox().put(remoteFileInfo)
                }
                model.globalSettings.downloadDataModelDBId = put
                DownloadRepository.getSettingsBox().put(model.globalSettings)
            }
            8 -> {
                val wrapper = target as ResourceWrapper
                wrapper.reload()
            }
            9 -> {
                // Loads the emoji font and hands the parsed metadata to the waiting callback
                val metadataRepoLoader = target as FontMetadataLoader
                synchronized(metadataRepoLoader.lock) {
                    // With no waiting callback, the font is never fetched; the check uses the same
                    // lock as the callback reads further down.
                    if (metadataRepoLoader.callback == null) {
                        return
                    }
                }
                try {
                    val fontEntry = metadataRepoLoader.fetchFont()
                    if (fontEntry.resultCode == 2) {
                        synchronized(metadataRepoLoader.lock) {}
                    }
                    // Any code other than 0 aborts into the catch, which reports it through
                    // onFailed; for example, code 1 gives a message ending in (1).
                    if (fontEntry.resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (${fontEntry.resultCode})")
                    }
                    // The trace sections are nested and each one closes in a finally, so they end
                    // in reverse order even when building fails.
                    val metadataRepo: BookmarkEditState = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = metadataRepoLoader.context
                        val fonts = arrayOf(fontEntry)
                        val typefaceImpl = TypefaceHelper.impl
                        Trace.beginSection(com.bumptech.glide.f_2.N("TypefaceCompat.createFromFontInfo"))
                        val typeface: Typeface? = try {
                            typefaceImpl.i(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = com.bumptech.glide.d_2.C(metadataRepoLoader.context, fontEntry.uri)
                        // Both the buffer and the typeface are required; if either is null, the
                        // failure reaches onFailed through the catch.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            BookmarkEditState(typeface, MetadataParser.parse(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(metadataRepoLoader.lock) {
                        // The callback is read again under the lock; if it is null by now, the
                        // loaded metadata is dropped.
                        val loaderCallback = metadataRepoLoader.callback
                        if (loaderCallback != null) {
                            loaderCallback.onLoaded(metadataRepo)
                        }
                    }
                    // cleanUp runs on both paths, after success here and after failure in the
                    // catch.
                    metadataRepoLoader.cleanUp()
                } catch (e3: Throwable) {
                    synchronized(metadataRepoLoader.lock) {
                        val loaderCallback = metadataRepoLoader.callback
                        if (loaderCallback != null) {
                            loaderCallback.onFailed(e3)
                        }
                    }
                    metadataRepoLoader.cleanUp()
                }
            }
            10 -> {
                ((target as kotlin.jvm.internal.l_2) as Supplier).invoke()
            }
            11 -> {
                val callback = target as TaskCallback
                callback.onFinished()
            }
            12 -> {
                val action = target as DownloadAction
                action.execute()
            }
            else -> {
                // A null target is accepted and does nothing; negative kinds and kinds above 12
                // also land here.
                val job = target as CancellableJob?
                if (job != null) {
                    job.cancel(null)
                }
            }
        }
    }
}
