/*
 * Packs several background jobs into one suspend function object. A private constructor stores a
 * task code i, four untyped slots obj0 to obj3 and a resource id, and each public constructor
 * fixes the code and the order of the slots. invoke switches on the code and casts the slots to
 * the types that task reads, so a slot of the wrong type is found only at that cast, when the task
 * runs. The jobs cover cloud restore, phone OTP checks, Glide image and thumbnail loads, parallel
 * binding of a download row, queuing a download for a picked video format, a link title fetch, a
 * user name update and a profile picture upload. Many steps move between the caller's dispatcher,
 * Dispatchers.Main for UI work and Dispatchers.IO for blocking work. Some tasks only launch work
 * on an activity's lifecycleScope and return before that work ends.
 */
package app.core.callbacks

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.browser.LoadingDialog as WaitingDialog
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.SizeParser
import app.core.engines.video_parser.parsers.VideoFormat
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.ui.actions.ErrorNotifier
import app.ui.actions.TARGET_MAIN_ACTIVITY
import app.ui.actions.UiTaskCoroutine
import android.os.Bundle
import app.analytics.DownloadAnalytics as AnalyticsHelper
import format.ByteFormatter
import p6.ReleaseState as VideoInfoHolder
import p6.VideoActionHandler as VideoFormatPicker
import shared.AppServices
import storage.DeviceStorage
import timeutils.TimeFormatter
import utils.UrlUtils
import java.util.regex.Pattern
import app.tasks2.MediaUiUtils
import app.ui.account.ProfileUpdateHelper
import app.ui.adapters.DownloadInfoContinuation
import app.ui.adapters.DownloadListAdapter
import app.ui.adapters.FinishedDownloadsFragment
import app.ui.adapters.ThumbnailViewHolder
import app.ui.others.information.user_account.UserAccountDetailsActivity
import app.cloud.CloudSyncManager
import com.aio.video_downloader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import handlers.CallbackHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.TaskListener
import loaders.ContextCoroutine
import profile.ProfileCoroutine
import tasks.SupabaseTask
import java.io.File
import app.dialog.LinkEditorDialog
import app.dialog.RequestConfigurator
import app.core.metadata.TitleFetcher
import downloads.DownloadFolders
import app.util2.StringUtils
import dialogs.PhoneRegistrationDialog as UserLoginHelper
import io.github.jan.supabase.auth.OtpType
import io.github.jan.supabase.auth.auth

/**
 * One suspend function object that runs one of the tasks picked by i. What obj0 to obj3 hold
 * depends on i, and resId is read only by tasks 6 and 8. (The first commit's other tasks wait in
 * src/pending under the same path; see /work/tools/DROPPED.md.)
 */
class AsyncTaskCoroutine private constructor(private val i : Int, private val obj0 : Any?, private val obj1 : Any?, private val obj2 : Any?, private val obj3 : Any?, private val resId : Int) : suspend (Any?) -> Any?
{
    /**
     * Task 1 puts the login helper in obj1, the phone number in obj2 and the OTP code in obj3, and
     * leaves obj0 null.
     */
    constructor(loginHelper: UserLoginHelper, phoneNumber: String, otpCode: String) :
            this(1, null, loginHelper, phoneNumber, otpCode, 0)

    /**
     * Task 6 stores filePath in obj1 and activity in obj2, the order loadImageFile reads.
     * errorResId becomes resId, the fallback image used when building the Glide request throws.
     */
    constructor(imageView: ImageView, activity: BaseActivity, filePath: String, adapter: DownloadListAdapter, errorResId: Int) :
            this(6, imageView, filePath, activity, adapter, errorResId)

    /**
     * These are the slots uploadProfilePicture reads: the dialog in obj0, the picked image Uri in
     * obj1, activity in obj2 and detailsActivity in obj3.
     */
    constructor(activity: UserAccountDetailsActivity, uri: Uri, detailsActivity: UserAccountDetailsActivity, waitingDialog: WaitingDialog) :
            this(13, waitingDialog, uri, activity, detailsActivity, 0)

    /**
     * In this form the caller passes the code, and the second and third arguments swap places:
     * first goes to obj0, third to obj1, second to obj2 and fourth to obj3. resId is 0.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, type: Int) :
            this(type, first, third, second, fourth, 0)

    /**
     * This three-argument form leaves obj0 null, puts first in obj2, second in obj1 and third in
     * obj3. For task 0 this means first must be the BaseActivity, second the UserLoginHelper and
     * third a nullable () -> Unit.
     */
    constructor(first: Any?, second: Any?, third: Any?, type: Int) :
            this(type, null, second, first, third, 0)

    /**
     * Task 8 keeps the holder in obj2 and the cache key in obj3. errorResId is the drawable Glide
     * shows if the load fails.
     */
    constructor(viewHolder: ThumbnailViewHolder, uri: Uri, errorResId: Int, cacheKey: ObjectKey) :
            this(8, null, uri, viewHolder, cacheKey, errorResId)

    /**
     * For task 10, invoke reads the resolution and size strings from the format in obj1 before it
     * calls prepareDownloadModel.
     */
    constructor(infoHolder: VideoInfoHolder, format: VideoFormat, activity: BaseActivity, formatPicker: VideoFormatPicker) :
            this(10, infoHolder, format, activity, formatPicker, 0)

    /**
     * Task 12 keeps value, the new user name, in obj3 and the waiting dialog in obj0.
     */
    constructor(updateDialog: ProfileUpdateHelper, activity: BaseActivity, value: String, waitingDialog: WaitingDialog) :
            this(12, waitingDialog, updateDialog, activity, value, 0)

    /** The link editor's title fetch; the last argument is the compiler's continuation slot. */
    constructor(editor: LinkEditorDialog, waitingDialog: WaitingDialog, activity: BaseActivity, @Suppress("UNUSED_PARAMETER") continuation: Any?) :
            this(14, waitingDialog, editor, activity, null, 0)

    /**
     * Each branch casts its own slots, so a mismatch shows only when this runs. The result is
     * always Unit, including when uploadProfilePicture returns early.
     */
    override suspend fun invoke(receiver: Any?): Any?
    {
        // Any other i, such as the 13 set by the Uri constructor, runs uploadProfilePicture.
        when (i)
        {
            0 -> restoreSyncedData()
            1 -> verifyOtp()
            // The receiver must be a CoroutineScope for tasks 8 and 9. Every other task ignores it.
            6 -> loadImageFile()
            8 -> loadThumbnail(receiver as CoroutineScope)
            9 -> loadDownloadInfo(receiver as CoroutineScope)
            // These two reads sit outside prepareDownloadModel's try block. A wrong obj1 type
            // therefore propagates to the caller instead of reaching that method's UiTaskCoroutine
            // fallback.
            10 -> {
                val resolution: String = (obj1 as VideoFormat).formatResolution
                val fileSize: String = (obj1 as VideoFormat).formatFileSize
                prepareDownloadModel(resolution, fileSize)
            }
            12 -> saveUserData()
            14 -> fetchLinkTitle()
            else -> uploadProfilePicture()
        }
        return Unit
    }

    /**
     * Shows a waiting dialog on the main thread, then starts a cloud restore for the signed-in
     * user's server id and returns without waiting. ResultCallback gets the dialog, the login
     * helper and the optional callback from obj3. ErrorCallback gets the activity and the dialog.
     */
    private suspend fun restoreSyncedData()
    {
        val activity = obj2 as BaseActivity
        val message = StringUtils.getAppString(R.string.title_sync_started_please_wait)
        val waitingDialog = WaitingDialog(activity, message, true, null)
        withContext(Dispatchers.Main, WaitingDialogCoroutine(0, waitingDialog, null))

        val scope = activity.lifecycleScope
        val uniqueUserServerId = AIOApp.getUserProfileSession().uniqueUserServerId
        val onSuccess = ResultCallback(activity, waitingDialog, obj1 as UserLoginHelper, obj3 as (() -> Unit)?, 0)
        val onFailure = ErrorCallback(0, activity, waitingDialog)

        // An empty id skips the launch. onFailure runs at once, on the current dispatcher, with an
        // IllegalArgumentException.
        if (uniqueUserServerId.isEmpty()) {
            onFailure.invoke(IllegalArgumentException("uniqueUserServerId is empty. Cannot restore data from Supabase."))
        } else {
            // The restore job belongs to the activity's lifecycleScope, so it is cancelled when
            // that lifecycle is destroyed.
            scope.launch(Dispatchers.IO) { SupabaseTask(uniqueUserServerId, onSuccess, onFailure, null, 20).invoke(this) }
        }
    }

    /**
     * Checks the SMS code for the phone number through Supabase auth, wrapped in a waiting dialog.
     * On success it runs LoginResultCoroutine mode 2 on the main thread. Any exception, from
     * building the dialog, getting the client or verifying, leads to mode 3 instead.
     */
    private suspend fun verifyOtp()
    {
        val phoneNumber = obj2 as String
        val loginHelper = obj1 as UserLoginHelper
        try {
            val activity = loginHelper.getBaseActivity()
            val message = StringUtils.getAppString(R.string.title_verifying_otp)
            val waitingDialog = WaitingDialog(activity, message, true, null)
            withContext(Dispatchers.Main, WaitingDialogCoroutine(1, waitingDialog, null))

            // Cloud sync is switched off before the check, and nothing here turns it back on, even
            // when verification fails.
            AIOApp.settings.isSupabaseCloudSyncEnabled = false
            val auth = CloudSyncManager.getSupabaseClient().auth
            // the number is sent with the "91" country code in front
            try {
                auth.verifyPhoneOtp(OtpType.Phone.SMS, "91" + phoneNumber, obj3 as String)
            } finally {
                // The finally step runs whether verifyPhoneOtp returns or throws. A thrown error
                // still reaches the outer catch afterwards.
                withContext(Dispatchers.Main, WaitingDialogCoroutine(2, waitingDialog, null))
            }
            withContext(Dispatchers.Main, LoginResultCoroutine(loginHelper, null, 2))
        } catch (error: Exception) {
            withContext(Dispatchers.Main, LoginResultCoroutine(loginHelper, null, 3))
        }
    }

    /**
     * Loads a local file into the ImageView with Glide and never switches dispatchers. Glide's
     * into must run on the main thread, so this task must be invoked there.
     */
    private fun loadImageFile()
    {
        val filePath = obj1 as String
        val activity = obj2 as BaseActivity
        val imageView = obj0 as ImageView
        try {
            // Nothing loads unless the view's context is the given activity; otherwise the view
            // keeps its current image.
            if (imageView.context == activity) {
                val uri = Uri.fromFile(File(filePath))
                // The modification time becomes the cache signature, so a file rewritten at the
                // same path gets a new key and loads again. File.lastModified returns 0 for a
                // missing file.
                val lastModified = File(filePath).lastModified()
                Glide.with(activity).load(uri).signature(ObjectKey(lastModified))
                    .error(R.drawable.image_no_thumb_available).into(imageView)
            }
        } catch (error: Exception) {
            error.message
            // resId covers only exceptions thrown while building the request. A failed load shows
            // image_no_thumb_available through error() instead.
            imageView.setImageResource(resId)
        }
    }

    /**
     * Task 8 needs the running coroutine's scope as its receiver. Once that scope is cancelled,
     * the view is left untouched.
     */
    private fun loadThumbnail(scope: CoroutineScope)
    {
        val thumbnailView = (obj2 as ThumbnailViewHolder).thumbnailImage
        if (scope.isActive) {
            MediaUiUtils.showWithDefaults(4, thumbnailView, true)
            if (thumbnailView != null) {
                // Glide shows resId when the load fails. The ObjectKey from obj3 keeps cache
                // entries for the same Uri apart.
                Glide.with(thumbnailView).load(obj1 as Uri).error(resId).signature(obj3 as ObjectKey).into(thumbnailView)
            }
        }
    }

    /**
     * Binds the row on the main thread first, then starts one DownloadInfoContinuation job for
     * each part code 0 to 7 in the receiver scope. Codes 0 and 5 run on Dispatchers.IO and the
     * other six on Dispatchers.Default.
     */
    private suspend fun loadDownloadInfo(scope: CoroutineScope)
    {
        val downloadModel = obj3 as DownloadDataModel
        val viewHolder = obj2 as ThumbnailViewHolder
        // withContext suspends until this binding completes, so no part job starts before it.
        withContext(Dispatchers.Main, DownloadBindingCoroutine(viewHolder, obj1 as FinishedDownloadsFragment, downloadModel, null))

        // the parts of the item are loaded side by side
        val jobs = arrayOf(
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(6, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(1, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.IO, block = DownloadInfoContinuation(0, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(7, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(4, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(3, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.Default, block = DownloadInfoContinuation(2, downloadModel, null, viewHolder)),
            scope.async(Dispatchers.IO, block = DownloadInfoContinuation(5, downloadModel, null, viewHolder))
        )
        // awaitAll returns once all eight jobs have finished and throws the first failure among
        // them.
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
            // Fills the holder's download model from the picked format and the video info, logs an
            // analytics event, then queues the download when free space exceeds its size. Any
            // exception in these steps, including a bad cast of obj0 to obj3, ends in
            // UiTaskCoroutine on the main thread.
            val infoHolder = (obj0 as VideoInfoHolder)
            infoHolder.downloadModel.videoInfo = infoHolder.videoInfo
            infoHolder.downloadModel.videoFormat = obj1 as VideoFormat

            // A resolution containing "audio" in any case, such as "Audio only", logs
            // audio_download. Every other format logs video_download. Both events carry the
            // resolution and the URL's host.
            if((obj1 as VideoFormat).formatResolution.contains("audio", ignoreCase = true))
            {
                val site = UrlUtils.getHostFromUrl(infoHolder.videoInfo.videoUrl)

                val bundle = Bundle().apply {
                    putString("resolution", videoResolution)
                    putString("site", site)
                }

                try {
                    // A null firebaseAnalytics skips the call, and any exception from logEvent is
                    // swallowed, so analytics cannot stop the download.
                    AnalyticsHelper.firebaseAnalytics?.logEvent("audio_download", bundle)
                } catch (ignored: Exception) {
                }
            }else {
                val site = UrlUtils.getHostFromUrl(infoHolder.videoInfo.videoUrl)

                val bundle = Bundle().apply {
                    putString("resolution", videoResolution)
                    putString("site", site)
                }

                try {
                    AnalyticsHelper.firebaseAnalytics?.logEvent("video_download", bundle)
                } catch (ignored: Exception) {
                }
            }

            // A duration of zero or less leaves mediaFilePlaybackDuration as it was. A positive
            // one is formatted and wrapped in parentheses.
            if(infoHolder.videoInfo.videoDuration > 0L)
            {
                val duration = TimeFormatter.formatDuration(infoHolder.videoInfo.videoDuration)
                infoHolder.downloadModel.mediaFilePlaybackDuration = "($duration)"
            }

            // Cookie and referrer are copied only when present, so a null never overwrites what
            // the model already holds.
            infoHolder.videoInfo.videoCookie?.let {
                infoHolder.downloadModel.siteCookieString = it
            }

            infoHolder.videoInfo.videoUrlReferer?.let {
                infoHolder.downloadModel.siteReferrer = it
            }

            // The check reads originalVideoTitle but writes videoInfo.videoTitle. A non-empty
            // original leaves the current title untouched.
            if(infoHolder.originalVideoTitle.isNullOrEmpty())
                infoHolder.videoInfo.videoTitle = infoHolder.generateDefaultTitle()

            // The pattern removes only a leading run of non-digits. For example, "~ 12.5MB"
            // becomes "12.5MB" before SizeParser reads it, and later letters stay.
            val matcher = Pattern.compile("^\\D+").matcher(videoFileSize)
            val formattedFileSize = matcher.replaceAll("")
            val fileSizeBytes = SizeParser.parseSize(formattedFileSize)

            infoHolder.downloadModel.fileSize = fileSizeBytes

            // The readable size string is set only for a positive byte count.
            if (infoHolder.downloadModel.fileSize > 0)
                infoHolder.downloadModel.fileSizeInFormat = ByteFormatter.format(infoHolder.downloadModel.fileSize)

            val freeSize = DeviceStorage.getAvailableSpace()

            // The comparison is strict. With 500 bytes free and a 500-byte file, the download is
            // not added and ErrorNotifier is posted on the event bus instead.
            if (freeSize > infoHolder.downloadModel.fileSize)
            {
                //DOWNLOAD VID MODEL
                AppServices.getDownloadSystem().addDownload(infoHolder.downloadModel, TaskListener(3, infoHolder, obj2 as BaseActivity, obj3 as VideoFormatPicker))
            }
            else {
                EventBus.post(ErrorNotifier((obj2 as BaseActivity), infoHolder))
            }
        } catch (error: Exception) {
            error.message
            CoroutineRunner.runOnMainThread(UiTaskCoroutine(obj2 as BaseActivity, TARGET_MAIN_ACTIVITY))
        }
    }

    /**
     * The title fetch and the folder lookup run on the calling dispatcher. Only the
     * RequestConfigurator call moves to Dispatchers.Main, with the fetched title as its argument.
     */
    private suspend fun fetchLinkTitle()
    {
        val waitingDialog = obj0 as WaitingDialog
        val editor = obj1 as LinkEditorDialog
        val activity = obj2 as BaseActivity
        // The page's og:title, or null; RequestConfigurator 0 opens the high-quality prompt with
        // it (ActionRunner 1), or, without one, the server-busy fallback (MultiTask 6).
        val title = TitleFetcher(editor.currentUrl, null).fetchMusicTitle()
        val folder = DownloadFolders.resolvePath(AIOApp.aioSettings, activity)
        withContext(Dispatchers.Main) {
            RequestConfigurator(waitingDialog, editor, folder, activity, 0).invoke(title)
        }
    }

    /**
     * The catch covers only the main-thread dialog step and the launch itself. Errors inside
     * updateUserName happen in the launched coroutine and never reach
     * ProfileUpdateHelper.handleFailure here.
     */
    private suspend fun saveUserData()
    {
        val activity = obj2 as BaseActivity
        val waitingDialog = obj0 as WaitingDialog
        val updateDialog = obj1 as ProfileUpdateHelper
        try {
            withContext(Dispatchers.Main, WaitingDialogCoroutine(8, waitingDialog, null))
            val scope = activity.lifecycleScope
            // This returns before the update finishes. The outcome is reported through the
            // TaskListener and the CallbackHandler. The name is saved on the signed-in account.
            val newName = obj3 as String
            scope.launch(Dispatchers.IO) {
                CloudSyncManager.updateUserName(
                    newName,
                    TaskListener(4, activity, waitingDialog, updateDialog),
                    CallbackHandler(4, updateDialog, activity, waitingDialog)
                )
            }
        } catch (error: Exception) {
            ProfileUpdateHelper.handleFailure(activity, waitingDialog, updateDialog)
        }
    }

    /**
     * Runs three steps in order and stops at the first miss: decode the Uri into a Bitmap on IO,
     * upload it for the user's server id on IO, then run ContextCoroutine mode 13 on the main
     * thread. Otherwise ProfileCoroutine reports the outcome: mode 0 when no bitmap comes back, 1
     * when no URL comes back, 2 for any exception.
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
                return
            }

            val uniqueUserServerId = AIOApp.getUserProfileSession().uniqueUserServerId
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
