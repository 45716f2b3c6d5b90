/*
 * Runs one of many suspendable actions chosen by methodId, ids 0 to 17, and sends any other id to
 * the content-loading action. Both arguments are stored untyped and cast per branch, and action 0
 * also reads label as a playlist position. Most actions do their slow work here, such as file
 * checks, cache lookups, network fetches, blurring or disk reads. They then hand the result to the
 * main thread through MainThread.post or UiExecutor.runOnMain, so views are only touched there.
 * The download-list action works like the main-source version, but against DownloadLists and its
 * isLoading flag.
 */
package app.player.listeners

import analytics.AnalyticsEvents
import android.graphics.Bitmap
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.ThumbnailFinder
import app.ui.others.media_player.MediaPlayerActivity
import callbacks.TitleResultCallback
import com.aio.video_downloader.R
import content.ContentRequest
import dates.DateUtils
import dialogs.WaitingDialog
import downloads.DownloadComparator
import downloads.DownloadLists
import app.download.cache.DownloadModelCache
import downloads.DownloadModelsLoader
import downloads.DownloadTask
import downloads.RemoteFileInfoFetcher
import events.DownloadEventCallback
import files.FileNameUtils
import globals.AppGlobals
import images.BitmapUtils
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import loaders.ContentLoader
import network.PageTitleFetcher
import network.UrlUtils
import numbers.NumberUtils
import prefs.ReadStoredSetCoroutine
import requests.ActivityRequest
import settings.StoredStringSet
import app.storage.StorageUtils
import t0.l0_2
import t0.s0_2
import t0.y_2
import tasks.ActivityTask
import texts.TextHelper
import threads.MainThread
import threads.TaskRunner
import threads.UiExecutor
import video.VideoItemModel
import views.BookmarkItem
import views.DownloadNoticeTask
import views.DownloadTaskCreator
import views.HistoryItem
import views.LinkInfoChecker
import views.SetImageUriCoroutine
import views.SetPendingSizeFetchCoroutine
import views.SetStorageErrorCoroutine
import views.SetTextIfChangedCoroutine

class SuspendActionCoroutine(
    private val methodId: Int,
    private var label: Int = 0,
    private var paramArg1: Any? = null,
    private var paramArg2: Any? = null
) : suspend () -> Any? {

    /**
     * Builds action 0; position goes into label and is used as the index into playlist.
     */
    constructor(
        activity: MediaPlayerActivity,
        position: Int,
        playlist: ArrayList<*>
    ) : this(0, position, activity, playlist)

    constructor(paramArg1: Any?, paramArg2: Any?, methodId: Int) : this(methodId, 0, paramArg1, paramArg2)

    /**
     * Leaves paramArg1 null, for actions 14, 15 and 17, which read only paramArg2.
     */
    constructor(paramArg2: Any?, methodId: Int) : this(methodId, 0, null, paramArg2)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        // Arguments that don't fit the branch throw ClassCastException. An unrecognised id is not
        // ignored: it runs loadChunkSilentlyCore and casts both arguments.
        return when (methodId) {
            0 -> mediaActivityImpl(
                paramArg1 as MediaPlayerActivity,
                label,
                paramArg2 as ArrayList<*>
            )

            1 -> blurBitmapCore(
                paramArg1 as Bitmap,
                paramArg2 as ImageView
            )

            2 -> fetchRemoteCore(
                paramArg1 as String,
                paramArg2 as LinkInfoChecker
            )

            3 -> loadThumb(
                paramArg1 as BookmarkItem,
                paramArg2 as ImageView
            )

            4 -> loadImage(
                paramArg1 as BookmarkItem,
                paramArg2 as View
            )

            5 -> loadTitle(
                paramArg1 as BookmarkItem,
                paramArg2 as TextView
            )

            6 -> loadThumb2(
                paramArg1 as HistoryItem,
                paramArg2 as ImageView
            )

            7 -> loadImage2(
                paramArg1 as HistoryItem,
                paramArg2 as View
            )

            8 -> loadTitle2(
                paramArg1 as HistoryItem,
                paramArg2 as TextView
            )

            9 -> saveItem(paramArg1 as DownloadTaskCreator, paramArg2 as DownloadDataModel)
            10 -> prepareDownloadActivityImpl(
                paramArg1 as BaseActivity,
                paramArg2 as BaseActivity
            )

            11 -> downloadLatestImpl(
                paramArg1 as BaseActivity,
                paramArg2 as ActivityRequest
            )

            12 -> fetchThumbCore(
                paramArg1 as VideoItemModel,
                paramArg2 as ImageView
            )

            13 -> checkForNewUpdateCore(
                paramArg1 as Ref.ObjectRef<WaitingDialog?>,
                paramArg2 as BaseActivity
            )

            14 -> loadCurrentFavouriteSitesInBackgroundCore(paramArg2 as y_2)
            15 -> downloadLaterUrlsCore(paramArg2 as StoredStringSet)
            16 -> removeCompletedDownloadsCore(
                paramArg1 as DownloadLists,
                paramArg2 as (Boolean) -> Unit
            )

            17 -> sendAnalyticsDownloadStartedCore(paramArg2 as DownloadTask)
            else -> loadChunkSilentlyCore(
                paramArg1 as ContentLoader,
                paramArg2 as ContentRequest
            )
        }
    }


    private suspend fun mediaActivityImpl(
        mediaPlayerActivity: MediaPlayerActivity,
        currentPlaying: Int,
        playlistData: ArrayList<*>
    ): Any? {
        // The playlist removal is queued on the main thread. This coroutine then deletes the
        // item's file and record by reading the same index.
        MainThread.post(PlaylistRemovalTask(currentPlaying, playlistData, mediaPlayerActivity, 0))

        (playlistData[currentPlaying] as DownloadDataModel).destinationFile.delete()
        val downloadModel = playlistData[currentPlaying] as DownloadDataModel

        // The model leaves the shared finished list, which is re-sorted with comparator mode 1
        // only when more than one entry remains.
        AppGlobals.getDownloadSystem().finishedDownloads.remove(downloadModel)
        AppGlobals.getDownloadSystem().finishedDownloads.run {
            if (size > 1) {
                sortWith(DownloadComparator(1))
            }
        }

        downloadModel.deleteModelFromDisk()
        // Posted last, after the record is gone from disk.
        MainThread.post(ActivityTask(mediaPlayerActivity, 1))
        return Unit
    }

    private suspend fun blurBitmapCore(
        bitmap: Bitmap,
        imageView: ImageView
    ): Any? {

        // Portrait bitmaps are shown as they are, others are rotated and blurred first
        if (bitmap.height > bitmap.width) {
            imageView.setImageBitmap(bitmap)
            return Unit
        }

        // Non-portrait images are turned 90 degrees first. The output keeps the rotated size and
        // uses ARGB_8888 when the copy has no config.
        val bitmapCopy: Bitmap = BitmapUtils.rotateBitmap(bitmap, 90f)
        val config = bitmapCopy.config ?: Bitmap.Config.ARGB_8888

        val rs = RenderScript.create(AppGlobals.getContext())
        val tmpIn = Allocation.createFromBitmap(rs, bitmapCopy)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)
        val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        // ScriptIntrinsicBlur accepts radii only up to 25, and 15 lies inside 0..25, so it passes
        // unchanged.
        scriptIntrinsicBlur.setRadius(NumberUtils.clamp(15f, 0f, 25f))
        scriptIntrinsicBlur.setInput(tmpIn)
        scriptIntrinsicBlur.forEach(tmpOut)
        val bitmapResult = Bitmap.createBitmap(bitmapCopy.width, bitmapCopy.height, config)
        tmpOut.copyTo(bitmapResult)
        // The RenderScript context is destroyed once the pixels are in bitmapResult. Only that
        // plain bitmap is handed to the main thread.
        rs.destroy()

        UiExecutor.runOnMain(SetImageBitmapCoroutine(imageView, bitmapResult, null, 0))
        return Unit
    }

    private suspend fun fetchRemoteCore(download: String, viewHolderReference: LinkInfoChecker): Any? {

        // Invalid URLs and responses reporting size 0 or less produce no UI update.
        if (UrlUtils.isValidUrl(download)) {
            val response = RemoteFileInfoFetcher.fetch(URL(download))
            if (response.fileSize > 0L) {
                val encoded = FileNameUtils.normalizeName(response.fileName)
                // Throws ClassCastException when the holder's runner is not a TaskRunner, before
                // anything is queued.
                viewHolderReference.runner as TaskRunner
                UiExecutor.runOnMain(
                    SetPendingSizeFetchCoroutine(viewHolderReference, response, download, encoded, null, 0)
                )
            }
        }

        return Unit
    }

    private suspend fun loadThumb(
        item: BookmarkItem,
        holder: ImageView
    ): Any? {
        // Cache key: the first url the item has
        val url =
            item.url
                ?: item.originalUrl
                ?: item.fallbackUrl

        // Look up in thumbnail cache
        val path = AppGlobals.getThumbnailCache().getPath(url)

        // A cached path counts only when it names an existing regular file. A missing entry or a
        // directory leaves the image as it is.
        val file = path?.let { File(it) }
        if (file != null && file.exists() && file.isFile) {
            val uri = Uri.fromFile(file)
            UiExecutor.runOnMain(SetImageUriCoroutine(item, holder, uri, null, 0))
        }

        return Unit
    }

    private suspend fun loadImage(
        item: BookmarkItem,
        holder: View
    ): Any? {

        // Prefers originalUrl, the opposite order to the cache key in loadThumb. A null or empty
        // value stops before any lookup.
        val youtubeUrl = item.originalUrl ?: item.url
        if (youtubeUrl.isNullOrEmpty()) return Unit

        // A null or empty thumbnail URL leaves the view unchanged.
        val imageUrl = ThumbnailFinder.findThumbnailUrl(youtubeUrl) ?: return Unit
        if (imageUrl.isNotEmpty()) {
            UiExecutor.runOnMain(SetImageUriCoroutine(item, imageUrl, holder, null, 1))
        }

        return Unit
    }

    private suspend fun loadTitle(
        item: BookmarkItem,
        textView: TextView
    ): Any? {
        // The view update is queued before the fetch starts. The fetched title comes back through
        // TitleResultCallback with the same view and item.
        MainThread.post(SetTextIfChangedCoroutine(textView, 0))

        val encodedName = item.url
        PageTitleFetcher.fetchTitle(encodedName, onResult = TitleResultCallback(16, textView, item))

        return Unit
    }

    private suspend fun loadThumb2(
        item: HistoryItem,
        holder: ImageView
    ): Any? {
        // Cache key: the first url the item has
        val url =
            item.url
                ?: item.originalUrl
                ?: item.fallbackUrl

        val path = AppGlobals.getThumbnailCache().getPath(url)

        val file = path?.let { File(it) }
        // Same existing-file rule as loadThumb, applied to history items.
        if (file != null && file.exists() && file.isFile) {
            val parse = Uri.fromFile(file)
            UiExecutor.runOnMain(SetImageUriCoroutine(item, holder, parse, null, 2))
        }

        return Unit
    }

    private suspend fun loadImage2(
        item: HistoryItem,
        holder: View
    ): Any? {

        val videoUrl = item.originalUrl ?: item.url
        if (videoUrl.isNullOrEmpty()) return Unit

        // A null or empty result returns early, so the main thread is only used when a URL was
        // found.
        val parse = ThumbnailFinder.findThumbnailUrl(videoUrl)

        if (parse.isNullOrEmpty()) return Unit
        UiExecutor.runOnMain(SetImageUriCoroutine(item, parse, holder, null, 3))

        return Unit
    }

    private suspend fun loadTitle2(
        item: HistoryItem,
        textView: TextView
    ): Any? {
        // Same order as loadTitle: the update is queued, then the fetch starts with callback 17.
        MainThread.post(SetTextIfChangedCoroutine(textView, 1))

        val encodedName = item.url
        PageTitleFetcher.fetchTitle(encodedName, onResult = TitleResultCallback(17, textView, item))

        return Unit
    }

    private suspend fun saveItem(item: DownloadTaskCreator, downloadModel: DownloadDataModel): Any? {
        try {
            // The name is sanitized, rebuilt only when the validity check fails, then cleaned. A
            // null result from cleaning becomes an empty string.
            downloadModel.fileName = FileNameUtils.sanitizeName(downloadModel.fileName)
            if (!FileNameUtils.isValidName(downloadModel.fileName)) {
                downloadModel.fileName = FileNameUtils.makeValidName(downloadModel.fileName)
            }
            downloadModel.fileName = TextHelper.cleanName(downloadModel.fileName) ?: ""
            DownloadTaskCreator.prepareModel(item, downloadModel)

            downloadModel.startTimeDate = System.currentTimeMillis()
            downloadModel.startTimeDateInFormat = DateUtils.formatDate(downloadModel.startTimeDate)

            downloadModel.videoInfo = null
            downloadModel.videoFormat = null
            // applyModel runs after videoInfo and videoFormat are cleared, so it sees both as
            // null.
            DownloadTaskCreator.applyModel(item, downloadModel)

            // The space check is strict. Example: 500 bytes free and fileSize 500 go to the else
            // branch, so nothing is added and notice 1 is posted.
            if (StorageUtils.getInternalOrSDCardStorageFreeSpace() > downloadModel.fileSize) {
                AppGlobals.getDownloadSystem().addDownload(downloadModel, DownloadEventCallback(15))
                MainThread.post(DownloadNoticeTask(item, 0))

                // Both counters rise by one for each accepted download and are written to storage
                // at once.
                AIOApp.aioSettings.apply {
                    numberOfDownloadsUserDid += 1
                    totalNumberOfSuccessfulDownloads += 1
                    updateInStorage()
                }

            } else {
                MainThread.post(DownloadNoticeTask(item, 1))
            }

        } catch (e: Exception) {
            // Any exception in the steps above is printed and reported on the main thread instead
            // of reaching the caller.
            e.printStackTrace()
            UiExecutor.runOnMain(SetStorageErrorCoroutine(item, null, 3))
        }

        return Unit
    }

    private suspend fun prepareDownloadActivityImpl(
        baseActivity: BaseActivity,
        dst: BaseActivity
    ): Any? {
        // The activity does the work. Its result, if any, is dropped and Unit is returned.
        baseActivity.prepareDownload(dst)
        return Unit
    }

    private suspend fun downloadLatestImpl(
        baseActivity: BaseActivity,
        dst: ActivityRequest
    ): Any? {
        // Unlike action 10, this returns the activity's result to the caller.
        return baseActivity.downloadAllAtOnce(dst)
    }

    private suspend fun fetchThumbCore(
        dataModel: VideoItemModel,
        holder: ImageView
    ): Any? {

        // The cache key is the referer when present, otherwise the video URL.
        val url = dataModel.videoInfo.run { videoUrlReferer ?: videoUrl }
        val path = AppGlobals.getThumbnailCache().getPath(url)

        val file = path?.let { file -> File(file) }
        if (file != null && file.exists() && file.isFile) {

            val parse = Uri.fromFile(file)
            UiExecutor.runOnMain(SetImageUriCoroutine(dataModel, holder, parse, null, 6))
        }

        return Unit
    }

    private suspend fun checkForNewUpdateCore(
        dialogRef: Ref.ObjectRef<WaitingDialog?>,
        activity: BaseActivity
    ): Any? {
        // The caller's ref holds the dialog from before it is shown. This action returns after one
        // second with the dialog still open.
        val dialog = WaitingDialog(
            activity,
            TextHelper.getText(R.string.title_checking_for_new_update),
            onDismiss = null
        )
        dialogRef.element = dialog
        dialog.show()

        delay(1000L)

        return Unit
    }

    private suspend fun loadCurrentFavouriteSitesInBackgroundCore(out: y_2): Any? {
        // A failed read keeps the error together with the current version
        val state: s0_2 = try {
            y_2.f(out, true) as s0_2
        } catch (e: Throwable) {
            l0_2(e, (out.g().a() as Number).toInt())
        }
        // The result is paired with true on both the success and the failure path.
        return Pair(state, true)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun downloadLaterUrlsCore(store: StoredStringSet): Any? {
        val defaultValues = store.defaultValues
        try {
            // The read runs on Dispatchers.IO. A null result and an IOException both fall back to
            // defaultValues copied into a set, and other exception types propagate.
            val keys = withContext(Dispatchers.IO, ReadStoredSetCoroutine(store, null, 4)) as Set<String>?
            store.values = keys ?: defaultValues.toSet()
            store.values.size

        } catch (e: IOException) {
            e.localizedMessage
            e.printStackTrace()

            store.values = defaultValues.toSet()
            store.values.size
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun removeCompletedDownloadsCore(
        lists: DownloadLists,
        out: (Boolean) -> Unit
    ): Any? {
        // Stays true while the lists are rebuilt. It is cleared only when the loop finishes, so a
        // throw in the loop leaves it set and skips the callback.
        lists.isLoading = true

        var downloadList: List<*> = lists.allDownloads
        // An empty in-memory list triggers a load from disk on Dispatchers.IO.
        if (lists.allDownloads.isEmpty()) {
            DownloadModelCache.models.size
            downloadList = withContext(Dispatchers.IO, DownloadModelsLoader(2, null, 0)) as List<*>
        }

        for (downloadModel in downloadList as List<DownloadDataModel>) {
            val isFinished = (downloadModel.status == 4 || downloadModel.isComplete) &&
                    !downloadModel.isWentToPrivateFolder && downloadModel.destinationFile.exists()
            val fileExists = downloadModel.destinationFile.exists()
            // A model whose file is missing is never listed as finished. It loses its disk record
            // unless it passes the unfinished check below.
            if (!fileExists && (downloadModel.status == 4 || downloadModel.isComplete ||
                        downloadModel.isRemoved || downloadModel.isDeleted ||
                        downloadModel.isWentToPrivateFolder)
            ) downloadModel.deleteModelFromDisk()
            if (isFinished && fileExists) {
                val globalSettings: AIOSettings = downloadModel.globalSettings
                if (globalSettings.downloadAutoRemoveTasks) {
                    // With auto-remove on, a 0-day setting drops every finished record right away.
                    if (globalSettings.downloadAutoRemoveTaskAfterNDays == 0) {
                        downloadModel.deleteModelFromDisk()
                        continue
                    }
                    val numberOfDays = AIOApp.aioSettings.downloadAutoRemoveTaskAfterNDays
                    val lastModified = downloadModel.lastModifiedTimeDate
                    val elapsedTime = System.currentTimeMillis() - lastModified
                    val elapsedTimeInDays = TimeUnit.MILLISECONDS.toDays(elapsedTime)
                    // Whole days only. Example: a 3-day limit keeps a record modified 3 days 20
                    // hours ago, because toDays gives 3, and removes one at 4 days.
                    if (elapsedTimeInDays > numberOfDays) {
                        downloadModel.deleteModelFromDisk()
                        continue
                    }
                }
                downloadModel.statusInfo = TextHelper.getText(R.string.title_completed)
                lists.addFinished(downloadModel)
            }
            // Models without any finished, removed, deleted or private-folder flag are listed as
            // paused, even if their file is gone.
            if (downloadModel.status != 4 && !downloadModel.isComplete && !downloadModel.isRemoved &&
                !downloadModel.isDeleted && !downloadModel.isWentToPrivateFolder
            ) {
                downloadModel.statusInfo = TextHelper.getText(R.string.title_paused)
                lists.addUnfinished(downloadModel)
            }
        }

        lists.isLoading = false
        out.invoke(true)
        return Unit
    }

    private suspend fun sendAnalyticsDownloadStartedCore(out: DownloadTask): Any? {
        try {
            out.downloadModel.fileName
            val model = out.downloadModel
            // The event is logged before startDownload. An exception from reading the model,
            // logging or starting cancels the download instead of propagating.
            AnalyticsEvents.logEvent(AnalyticsEvents.buildParams(model), "download_started")
            out.startDownload()
        } catch (e: Exception) {
            out.cancelDownload()
        }
        return Unit
    }

    private suspend fun loadChunkSilentlyCore(
        task: ContentLoader,
        out: ContentRequest
    ): Any? {
        // Silent mode comes from the loader's own settings and is passed along with the request.
        val silentMode = task.settings.silentMode
        task.loadContent(out, silentMode)
        return Unit
    }
}
