/*
 * Packs a family of background jobs into one suspend function object. Each public constructor
 * stores a task code i, up to four untyped slots obj0 to obj3 and a resource id, and invoke
 * dispatches on i and casts the slots to what that task reads. The jobs include cloud restore, OTP
 * checks, reference-counted table observation, webpage thumbnails, foreground notification updates
 * for a worker, file sync, Glide image, favicon and thumbnail loads, parallel binding of a
 * download row, queuing a download, handling an intercepted URL, saving user data and uploading a
 * profile picture. Only task 4 hands a value back; every other task ends with invoke returning
 * Unit. UI steps move to Dispatchers.Main through withContext and blocking steps to
 * Dispatchers.IO.
 */
package app.core.callbacks

import account.AccountManager
import analytics.AnalyticsHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.q_2
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.SizeParser
import app.core.engines.video_parser.parsers.ThumbnailParser
import app.core.engines.video_parser.parsers.VideoFormat
import app.ui.main.MotherActivity
import app.ui.others.information.IntentInterceptActivity
import app.ui.others.information.user_account.UserAccountDetailsActivity
import auth.AuthClient
import backend.SupabaseManager
import collectors.TableChangeCollector
import com.aio.video_downloader.R
import com.bumptech.glide.Glide
import database.TableInvalidationTracker
import durations.DurationFormatter
import errors.ErrorCoroutine
import extractor.VideoFormatPicker
import extractor.VideoInfoHolder
import files.FileUtility
import foreground.ForegroundRunner
import foreground.ForegroundUpdater
import futures.FutureExtensions
import handlers.CallbackHandler
import items.DownloadInfoTask
import items.DownloadItem
import items.DownloadListAdapter
import items.DownloadViewHolder
import keys.CacheKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import listeners.TaskListener
import loaders.ContextCoroutine
import profile.ProfileCoroutine
import profile.ProfileUpdateDialog
import prompts.PromptCoroutine
import prompts.PromptRunnable
import resolvers.FutureResolver
import shared.AppServices
import system.SystemUtility
import tasks.FutureUtility
import tasks.SupabaseTask
import texts.TextUtility
import threads.CoroutinesUtility
import threads.ThreadsUtility
import timeouts.AppsLoadingCoroutine
import ui.ViewUtility
import utils.FileSizeFormatter
import utils.UrlUtility
import views.SyncListener
import views.WaitingDialog
import webpages.WebpageCallback
import webpages.WebpageItem
import work.BackgroundWorker
import work.WorkLogger
import workspec.WorkDetails
import java.io.File
import java.util.regex.Pattern

class AsyncTaskCoroutine private constructor(private val i : Int, private val obj0 : Any?, private val obj1 : Any?, private val obj2 : Any?, private val obj3 : Any?, private val resId : Int) : suspend (Any?) -> Any?
{
    /**
     * Task 1 puts the login helper in obj1, the phone number in obj2 and the code in obj3, and
     * leaves obj0 null.
     */
    constructor(loginHelper: UserLoginHelper, phoneNumber: String, otpCode: String) :
            this(1, null, loginHelper, phoneNumber, otpCode, 0)

    /**
     * Task 6 stores filePath in obj1 and activity in obj2, the order loadImageFile reads.
     * errorResId is its fallback image.
     */
    constructor(imageView: ImageView, activity: BaseActivity, filePath: String, adapter: DownloadListAdapter, errorResId: Int) :
            this(6, imageView, filePath, activity, adapter, errorResId)

    /**
     * These are the slots uploadProfilePicture reads through invoke's else branch: the dialog in
     * obj0, the image Uri in obj1, activity in obj2 and detailsActivity in obj3.
     */
    constructor(activity: UserAccountDetailsActivity, uri: Uri, detailsActivity: UserAccountDetailsActivity, waitingDialog: WaitingDialog) :
            this(13, waitingDialog, uri, activity, detailsActivity, 0)

    /**
     * Task 3 leaves obj1 empty. loadWebpageThumbnail reads the dialog from obj0, the activity from
     * obj2 and the webpage from obj3.
     */
    constructor(webpage: WebpageItem, waitingDialog: WaitingDialog, activity: BaseActivity) :
            this(3, waitingDialog, null, activity, webpage, 0)

    /**
     * Task 5 keeps the dialog in obj0, the file in obj2 and the MotherActivity in obj3, where
     * handleFile reads them.
     */
    constructor(file: File, adapter: DownloadListAdapter, waitingDialog: WaitingDialog, activity: MotherActivity) :
            this(5, waitingDialog, adapter, file, activity, 0)

    /**
     * In this form the caller passes the code, and second and third swap: first goes to obj0,
     * third to obj1, second to obj2 and fourth to obj3. For task 4, first is the worker, second
     * the WorkDetails, third the ForegroundUpdater and fourth the Context.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, type: Int) :
            this(type, first, third, second, fourth, 0)

    /**
     * This three-argument form leaves obj0 null and puts first in obj2, second in obj1 and third
     * in obj3. For task 2, first is the TableInvalidationTracker, second the IntArray of table ids
     * and third the array of table names.
     */
    constructor(first: Any?, second: Any?, third: Any?, type: Int) :
            this(type, null, second, first, third, 0)

    /**
     * Task 8 keeps the holder in obj2, the cache key in obj3 and the error drawable in resId.
     */
    constructor(viewHolder: DownloadViewHolder, uri: Uri, errorResId: Int, cacheKey: CacheKey) :
            this(8, null, uri, viewHolder, cacheKey, errorResId)

    /**
     * For task 10, invoke reads the resolution and size strings from format before
     * prepareDownloadModel runs.
     */
    constructor(infoHolder: VideoInfoHolder, format: VideoFormat, activity: BaseActivity, formatPicker: VideoFormatPicker) :
            this(10, infoHolder, format, activity, formatPicker, 0)

    /**
     * Task 12 keeps value in obj3; saveUserData passes it to SupabaseManager.updateUserData.
     */
    constructor(updateDialog: ProfileUpdateDialog, activity: BaseActivity, value: String, waitingDialog: WaitingDialog) :
            this(12, waitingDialog, updateDialog, activity, value, 0)

    /**
     * The receiver matters only for task 2, which needs the FlowCollector to emit into, and for
     * tasks 8 and 9, which need a CoroutineScope. Code 13, and any code without its own branch,
     * runs uploadProfilePicture.
     */
    override suspend fun invoke(receiver: Any?): Any?
    {
        when (i)
        {
            0 -> restoreSyncedData()
            1 -> verifyOtp()
            2 -> observeTables(receiver as FlowCollector<*>)
            3 -> loadWebpageThumbnail()
            // This is the only branch that returns its own result: the value awaited from the
            // setForegroundAsync future.
            4 -> return updateForegroundInfo()
            5 -> handleFile()
            6 -> loadImageFile()
            7 -> loadFavicon()
            8 -> loadThumbnail(receiver as CoroutineScope)
            9 -> loadDownloadInfo(receiver as CoroutineScope)
            // These reads sit outside prepareDownloadModel's try, so a wrong obj1 type propagates
            // to the caller rather than reaching the PromptCoroutine fallback.
            10 -> {
                val resolution: String = (obj1 as VideoFormat).formatResolution
                val fileSize: String = (obj1 as VideoFormat).formatFileSize
                prepareDownloadModel(resolution, fileSize)
            }
            11 -> openInterceptedUrl()
            12 -> saveUserData()
            else -> uploadProfilePicture()
        }
        return Unit
    }

    /**
     * Shows a waiting dialog on the main thread, then starts a Supabase restore on IO in the
     * activity's lifecycleScope and returns without waiting. An empty server id skips the launch,
     * and onFailure receives an IllegalArgumentException at once on the current dispatcher.
     */
    private suspend fun restoreSyncedData()
    {
        val activity = obj2 as BaseActivity
        val message = TextUtility.getText(R.string.title_sync_started_please_wait)
        val waitingDialog = WaitingDialog(activity, message, true, null, 16)
        withContext(Dispatchers.Main, WaitingDialogCoroutine(0, waitingDialog, null))

        val scope = activity.lifecycleScope
        val uniqueUserServerId = AccountManager.getUserAccount().uniqueUserServerId
        // obj3 must hold a non-null SyncListener, because the cast target is not nullable. It goes
        // to ResultCallback along with the dialog and the login helper.
        val onSuccess = ResultCallback(activity, waitingDialog, obj1 as UserLoginHelper, obj3 as SyncListener, 0)
        val onFailure = ErrorCallback(0, activity, waitingDialog)

        if (uniqueUserServerId.isEmpty()) {
            onFailure.invoke(IllegalArgumentException("uniqueUserServerId is empty. Cannot restore data from Supabase."))
        } else {
            // The restore job is tied to the activity's lifecycle and is cancelled with it.
            scope.launch(Dispatchers.IO, block = SupabaseTask(uniqueUserServerId, onSuccess, onFailure, null, 20))
        }
    }

    /**
     * Shows a waiting dialog, disables cloud sync, then verifies the SMS code. On success it runs
     * WaitingDialogCoroutine mode 2 and then LoginResultCoroutine mode 2. On any exception it runs
     * mode 2 on the dialog only if the dialog was created, then LoginResultCoroutine mode 3.
     */
    private suspend fun verifyOtp()
    {
        val phoneNumber = obj2 as String
        val loginHelper = obj1 as UserLoginHelper
        // Declared outside the try so the catch can reach it. It stays null when the failure
        // happens before the dialog is built, and then the catch skips the dialog step.
        var shownDialog: WaitingDialog? = null
        try {
            val activity = loginHelper.getBaseActivity()
            val message = TextUtility.getText(R.string.title_verifying_otp)
            val waitingDialog = WaitingDialog(activity, message, true, null, 16)
            shownDialog = waitingDialog
            withContext(Dispatchers.Main, WaitingDialogCoroutine(1, waitingDialog, null))

            // Cloud sync stays disabled whatever the outcome; nothing in this task turns it back
            // on.
            AIOApp.settings.isSupabaseCloudSyncEnabled = false
            val auth = b_2.s(SupabaseManager.getClient())
            // the number is sent with the "91" country code in front
            (auth as AuthClient).verifyOtp("sms", obj3 as String, PhoneNumberConfig("91" + phoneNumber, 24))

            withContext(Dispatchers.Main, WaitingDialogCoroutine(2, waitingDialog, null))
            withContext(Dispatchers.Main, LoginResultCoroutine(loginHelper, null, 2))
        } catch (error: Exception) {
            shownDialog?.let { withContext(Dispatchers.Main, WaitingDialogCoroutine(2, it, null)) }
            withContext(Dispatchers.Main, LoginResultCoroutine(loginHelper, null, 3))
        }
    }

    /**
     * Registers observers for the given table ids, runs a tracker sync when a table gains its
     * first observer, then collects table changes into the receiver collector. observerCounts
     * works as a per-table reference count under the tracker's lock: counts rise on entry and fall
     * again when collect throws.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun observeTables(collector: FlowCollector<*>)
    {
        val tableIds = obj1 as IntArray
        val tracker = obj2 as TableInvalidationTracker

        // count the new observers; a table observed for the first time needs a sync
        val observedTables = tracker.observedTables
        val lock = observedTables.lock
        var shouldSync = false
        lock.lock()
        try {
            for (tableId in tableIds) {
                // Postfix ++ compares the old count. A count going from 0 to 1 is a first observer
                // and triggers a sync; a table already at 2 just moves to 3. An id listed twice is
                // counted twice.
                if (observedTables.observerCounts[tableId]++ == 0L) {
                    observedTables.needsSync = true
                    shouldSync = true
                }
            }
        } finally {
            lock.unlock()
        }

        // The suspending sync is made only after the lock is released, and only when some table
        // got its first observer.
        if (shouldSync) {
            withContext(com.bumptech.glide.f_2.k(tracker.database), TrackerSyncCoroutine(tracker, null, 2))
        }

        try {
            val ref = kotlin.jvm.internal.a0_2()
            tracker.tableChanges.collect(TableChangeCollector(ref, collector, obj3 as Array<String>, tableIds))
        } catch (error: Throwable) {
            // the observers are removed again when collecting stops
            val tables = tracker.observedTables
            val tablesLock = tables.lock
            tablesLock.lock()
            try {
                for (tableId in tableIds) {
                    // This mirrors the increment: an old count of 1 means the last observer left,
                    // which sets needsSync. Counts added twice for a duplicated id are taken off
                    // twice, so a table at 0 before this call returns to 0.
                    if (tables.observerCounts[tableId]-- == 1L) {
                        tables.needsSync = true
                    }
                }
            } finally {
                tablesLock.unlock()
            }
            // The error, cancellation included, is rethrown after the counts drop, so the caller
            // still sees why collecting stopped.
            throw error
        }
    }

    /**
     * Finds a thumbnail URL for the page, which may be null, then passes the page URL, its domain
     * and a WebpageCallback to UrlUtility.processUrl. The callback carries the dialog, the page,
     * that thumbnail URL and the activity. Nothing here switches dispatchers.
     */
    private suspend fun loadWebpageThumbnail()
    {
        val webpage = obj3 as WebpageItem
        val domain = UrlUtility.getDomain(0, webpage.url)
        val thumbnailUrl = ThumbnailParser.parseThumbnail(webpage.url, domain, 4)
        "Parsed thumbnail URL: " + (thumbnailUrl ?: "none")

        val waitingDialog = obj0 as WaitingDialog
        val activity = obj2 as BaseActivity
        UrlUtility.processUrl(webpage.url, domain, WebpageCallback(waitingDialog, webpage, thumbnailUrl, activity, 0))
    }

    /**
     * Waits for the worker's ForegroundInfo and throws IllegalStateException, naming the worker
     * class, when it is null. It then builds a ResultCallback from the updater, the worker id, the
     * info and the context, and wraps it in a future labelled setForegroundAsync on the updater's
     * serial executor. It suspends until that future gives a result, which invoke returns.
     */
    private suspend fun updateForegroundInfo(): Any?
    {
        val workerClassName = (obj2 as WorkDetails).workerClassName
        val worker = obj0 as BackgroundWorker
        val foregroundInfoAsync = worker.foregroundInfoAsync
        val foregroundInfo = FutureUtility.await(foregroundInfoAsync, worker)
            ?: throw IllegalStateException("Worker was marked important ($workerClassName) but did not provide ForegroundInfo")

        WorkLogger.getInstance().debug(ForegroundRunner.TAG, "Updating notification for $workerClassName")
        val updater = obj1 as ForegroundUpdater
        val context = obj3 as Context
        val id = worker.id
        val executor = updater.taskExecutor.serialExecutor
        val callback = ResultCallback(updater, id, foregroundInfo, context, 1)
        val future = SystemUtility.getFuture(FutureResolver(10, executor, "setForegroundAsync", callback))
        return FutureExtensions.awaitResult(future)
    }

    /**
     * Runs WaitingDialogCoroutine mode 3 on the main thread and calls FileUtility.syncFile with
     * the same File as both arguments. It then runs a main-thread step for the MotherActivity and
     * the dialog. Any exception, from a cast or the sync, runs mode 4 on the dialog instead.
     */
    private suspend fun handleFile()
    {
        val waitingDialog = obj0 as WaitingDialog
        try {
            withContext(Dispatchers.Main, WaitingDialogCoroutine(3, waitingDialog, null))
            val file = obj2 as File
            FileUtility.syncFile(file, file)
            val activity = obj3 as MotherActivity
            withContext(Dispatchers.Main, q_2(activity, waitingDialog, null, 2))
        } catch (error: Exception) {
            withContext(Dispatchers.Main, WaitingDialogCoroutine(4, waitingDialog, null))
        }
    }

    /**
     * Loads a local file into the ImageView through Glide without switching threads, so the task
     * must be invoked on the main thread. Nothing loads unless the view's context is the given
     * activity.
     */
    private fun loadImageFile()
    {
        val filePath = obj1 as String
        val activity = obj2 as BaseActivity
        val imageView = obj0 as ImageView
        try {
            if (imageView.context == activity) {
                val uri = Uri.fromFile(File(filePath))
                // The last-modified time keys the request, so a changed file at the same path
                // loads again. A missing file yields 0.
                val lastModified = File(filePath).lastModified()
                Glide.with(activity).load(uri).p(CacheKey(lastModified))
                    .j(R.drawable.image_no_thumb_available).into(imageView)
            }
        } catch (error: Exception) {
            error.message
            // resId is used only when building the request throws, not when the load itself fails.
            imageView.setImageResource(resId)
        }
    }

    /**
     * Looks up a cached favicon path for the download's site referrer. When the path names an
     * existing regular file, it runs ContextCoroutine mode 5 on the main thread with the adapter,
     * the view and the file Uri. A null path or a missing file leaves the view unchanged, and an
     * exception sets the Drawable from obj3 instead.
     */
    private suspend fun loadFavicon()
    {
        val imageView = obj1 as ImageView
        try {
            val siteReferrer = (obj0 as DownloadDataModel).siteReferrer
            val faviconPath = AppServices.getFaviconCache().getFavicon(siteReferrer)
            if (faviconPath != null) {
                val adapter = obj2 as DownloadListAdapter
                val file = File(faviconPath)
                if (file.exists() && file.isFile) {
                    val uri = Uri.fromFile(file)
                    withContext(Dispatchers.Main, ContextCoroutine(adapter, imageView, uri, null, 5))
                }
            }
        } catch (error: Exception) {
            error.message
            imageView.setImageDrawable(obj3 as Drawable)
        }
    }

    /**
     * Does nothing once the receiver scope is no longer active. The showView call comes before the
     * null check, and the Glide request uses resId for failures and the CacheKey from obj3.
     */
    private fun loadThumbnail(scope: CoroutineScope)
    {
        val thumbnailView = (obj2 as DownloadViewHolder).thumbnailView
        if (scope.isActive) {
            ViewUtility.showView(4, thumbnailView, true)
            if (thumbnailView != null) {
                Glide.with(thumbnailView).load(obj1 as Uri).j(resId).p(obj3 as CacheKey).into(thumbnailView)
            }
        }
    }

    /**
     * Binds the DownloadItem and the model to the holder on the main thread, then runs
     * DownloadInfoTask parts 0 to 7 as async jobs in the receiver scope. Parts 0 and 5 use
     * Dispatchers.IO and the rest Dispatchers.Default. awaitAll waits for every job and rethrows
     * the first failure.
     */
    private suspend fun loadDownloadInfo(scope: CoroutineScope)
    {
        val downloadModel = obj3 as DownloadDataModel
        val viewHolder = obj2 as DownloadViewHolder
        withContext(Dispatchers.Main, DownloadBindingCoroutine(viewHolder, obj1 as DownloadItem, downloadModel, null))

        // the parts of the item are loaded side by side
        val jobs = arrayOf(
            scope.async(Dispatchers.Default, block = DownloadInfoTask(6, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoTask(1, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.IO, block = DownloadInfoTask(0, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoTask(7, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoTask(4, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoTask(3, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoTask(2, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.IO, block = DownloadInfoTask(5, downloadModel, null, viewHolder))
        )
        awaitAll(*jobs)
    }

    /*
    *
    * IS USED TO PREPARE DOWNLOAD
    *
    * */

    private suspend fun prepareDownloadModel(videoResolution : String, videoFileSize: String)
    {
        /*DEFINITION
        * obj0 is VideoInfoHolder model
        * obj1 is formatObject of VideoFormat class
        * */

        try {
            // Completes the holder's download model from the chosen format and the video info,
            // logs an analytics event, and queues the download when storage allows. A shortage
            // runs PromptRunnable through ThreadsUtility.executeInForeground. Any exception inside
            // the try, a bad cast included, runs PromptCoroutine mode 2 for the activity and the
            // picker.
            val infoHolder = (obj0 as VideoInfoHolder)
            infoHolder.downloadModel.videoInfo = infoHolder.videoInfo
            infoHolder.downloadModel.videoFormat = obj1 as VideoFormat

            // The match ignores case, so both "AUDIO 128k" and "audio" count as audio. Both events
            // carry the resolution and the URL's host.
            if((obj1 as VideoFormat).formatResolution.contains("audio", ignoreCase = true))
            {
                val site = UrlUtility.getHost(infoHolder.videoInfo.videoUrl)

                val bundle = Bundle().apply {
                    putString("resolution", videoResolution)
                    putString("site", site)
                }

                try {
                    // A missing analytics instance or a failing logEvent never blocks the rest of
                    // the method.
                    AnalyticsHelper.firebaseAnalytics?.logEvent("audio_download", bundle)
                } catch (ignored: Exception) {
                }
            }else {
                val site = UrlUtility.getHost(infoHolder.videoInfo.videoUrl)

                val bundle = Bundle().apply {
                    putString("resolution", videoResolution)
                    putString("site", site)
                }

                try {
                    AnalyticsHelper.firebaseAnalytics?.logEvent("video_download", bundle)
                } catch (ignored: Exception) {
                }
            }

            // A duration of zero or less leaves the field unset. A positive duration is formatted
            // and wrapped in parentheses.
            if(infoHolder.videoInfo.videoDuration > 0L)
            {
                val duration = DurationFormatter.format(infoHolder.videoInfo.videoDuration)
                infoHolder.downloadModel.mediaFilePlaybackDuration = "($duration)"
            }

            // A null cookie or referrer keeps the value the model already has.
            infoHolder.videoInfo.videoCookie?.let {
                infoHolder.downloadModel.siteCookieString = it
            }

            infoHolder.videoInfo.videoUrlReferer?.let {
                infoHolder.downloadModel.siteReferrer = it
            }

            // Only a null or empty customTitle triggers createTitle, and its result replaces
            // videoInfo.videoTitle.
            if(infoHolder.customTitle.isNullOrEmpty())
                infoHolder.videoInfo.videoTitle = infoHolder.createTitle()

            // Leading non-digits are dropped, so "~ 4.2 GB" reaches SizeParser as "4.2 GB".
            val matcher = Pattern.compile("^\\D+").matcher(videoFileSize)
            val formattedFileSize = matcher.replaceAll("")
            val fileSizeBytes = SizeParser.parseSize(formattedFileSize)

            infoHolder.downloadModel.fileSize = fileSizeBytes

            // The formatted size is filled in only for a positive byte count.
            if (infoHolder.downloadModel.fileSize > 0)
                infoHolder.downloadModel.fileSizeInFormat = FileSizeFormatter.formatSize(infoHolder.downloadModel.fileSize)

            val freeSize = SystemUtility.getFreeStorageSpace()

            // The comparison is strict. With 2,000 bytes free and a 2,000-byte file, the download
            // is not added and the prompt runs instead.
            if (freeSize > infoHolder.downloadModel.fileSize)
            {
                //DOWNLOAD VID MODEL
                AppServices.getDownloadSystem().addDownload(infoHolder.downloadModel, TaskListener(3, infoHolder, obj2 as BaseActivity, obj3 as VideoFormatPicker))
            }
            else {
                ThreadsUtility.executeInForeground(PromptRunnable(19, (obj2 as BaseActivity), infoHolder))
            }
        } catch (error: Exception) {
            error.message
            CoroutinesUtility.runInForeground(PromptCoroutine(obj2 as BaseActivity, obj3 as VideoFormatPicker, null, 2))
        }
    }

    /**
     * Waits up to 10,000 ms, that is 10 seconds, for AppsLoadingCoroutine, then runs
     * WaitingDialogCoroutine mode 6 on the main thread and passes the URL from obj3 to
     * IntentInterceptActivity.handleUrl. A timeout throws TimeoutCancellationException, which is
     * an Exception, so it runs ErrorCoroutine mode 0 like any other failure.
     */
    private suspend fun openInterceptedUrl()
    {
        val activity = obj1 as IntentInterceptActivity
        val interceptActivity = obj2 as IntentInterceptActivity
        val message = interceptActivity.getString(R.string.title_wait_till_apps_loads_up)
        val waitingDialog = WaitingDialog(activity, message, true, null, 16)
        try {
            withTimeout(10000L, AppsLoadingCoroutine(waitingDialog, null))
            withContext(Dispatchers.Main, WaitingDialogCoroutine(6, waitingDialog, null))
            // handleUrl runs on the caller's dispatcher, after the main-thread step has returned.
            IntentInterceptActivity.handleUrl(interceptActivity, obj3 as String, activity)
        } catch (error: Exception) {
            withContext(Dispatchers.Main, ErrorCoroutine(waitingDialog, interceptActivity, null, 0))
        }
    }

    /**
     * Runs WaitingDialogCoroutine mode 8 on the main thread, then passes the activity's
     * lifecycleScope, the user's server id, the value from obj3, a TaskListener and a
     * CallbackHandler to SupabaseManager.updateUserData. The catch reports through
     * ProfileUpdateDialog.onUpdateFailed only when these calls throw directly.
     */
    private suspend fun saveUserData()
    {
        val activity = obj2 as BaseActivity
        val waitingDialog = obj0 as WaitingDialog
        val updateDialog = obj1 as ProfileUpdateDialog
        try {
            withContext(Dispatchers.Main, WaitingDialogCoroutine(8, waitingDialog, null))
            val scope = activity.lifecycleScope
            val uniqueUserServerId = AccountManager.getUserAccount().uniqueUserServerId
            SupabaseManager.updateUserData(
                scope, uniqueUserServerId, obj3 as String,
                TaskListener(4, activity, waitingDialog, updateDialog),
                CallbackHandler(4, updateDialog, activity, waitingDialog)
            )
        } catch (error: Exception) {
            ProfileUpdateDialog.onUpdateFailed(activity, waitingDialog, updateDialog)
        }
    }

    /**
     * Decodes the picked Uri into a Bitmap on IO, uploads it for the user's server id on IO, then
     * runs ContextCoroutine mode 13 on the main thread. Each failure has its own ProfileCoroutine
     * mode: 0 for no bitmap, 1 for no URL, 2 for an exception.
     */
    private suspend fun uploadProfilePicture()
    {
        val activity = obj2 as UserAccountDetailsActivity
        val waitingDialog = obj0 as WaitingDialog
        val detailsActivity = obj3 as UserAccountDetailsActivity
        try {
            val uri = obj1 as Uri
            val bitmap = withContext(Dispatchers.IO, ContextCoroutine(detailsActivity, uri, activity, null, 14)) as Bitmap?
            if (bitmap == null) {
                withContext(Dispatchers.Main, ProfileCoroutine(waitingDialog, detailsActivity, null, 0))
                // Returning here ends only this task; invoke still returns Unit.
                return
            }

            val uniqueUserServerId = AccountManager.getUserAccount().uniqueUserServerId
            val imageUrl = withContext(Dispatchers.IO, SupabaseTask(uniqueUserServerId, bitmap, null, 22)) as String?
            if (imageUrl == null) {
                withContext(Dispatchers.Main, ProfileCoroutine(waitingDialog, detailsActivity, null, 1))
                return
            }

            withContext(Dispatchers.Main, ContextCoroutine(waitingDialog, activity, detailsActivity, null, 13))
        } catch (error: Exception) {
            withContext(Dispatchers.Main, ProfileCoroutine(waitingDialog, detailsActivity, null, 2))
        }
    }
}
