package app.profile.store

import android.content.Intent
import android.net.Uri
import app.identity.model.Session
import auth.SessionStore
import app.auth.models.SessionState
import app.cloud.CloudSyncManager
import app.core.bases.BaseActivity
import app.core.metadata.SharedCache
import app.core.checks.UrlOpenCheck
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.user_profile.AIOUserProfile
import app.core.engines.video_parser.parsers.SupportedSites
import app.download.cache.DownloadManager
import app.download.cache.ResumableNameTask
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.identity.IdentityEvent
import p6.VideoUrlInterceptor
import app.ui.actions.FormatsListener
import app.ui.actions.HistoryItemHolder
import app.ui.actions.UrlCopyHolder
import app.ui.actions.showPageUnavailableMessage
import app.ui.browser.BrowserPage
import app.ui.actions.VideoInfoCallback
import app.ui.dialogs.WaitingDialog
import app.ui.main.MotherActivity
import app.ui.main.fragments.browser.webengine.VideoUrlInfo
import app.ui.actions2.SettingsUiHelper
import app.ui.toast.showToast
import app.util2.StringUtils
import com.aio.video_downloader.R
import io.github.jan.supabase.storage.storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlin.time.Duration.Companion.days

/**
 * Runs one of several bodies chosen by taskId. arg1 to arg3 are cast to the types that body
 * expects, so a mismatched argument throws ClassCastException when run is called. Any id outside 0
 * to 7 runs the session body.
 */
class BackgroundSuspendTask(
    private val taskId: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?
) {
    /** Dispatches to the body indicated by `taskId`. */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? = when (taskId) {
        0 -> runProfilePicture(arg1 as AIOUserProfile, arg2 as () -> Unit)
        1 -> runVideoInfo(arg1 as VideoUrlInfo, arg2 as UrlCopyHolder, arg3 as MotherActivity)
        2 -> runFormatFetch(arg1 as String, arg2 as HistoryItemHolder, arg3 as FormatsListener)
        3 -> runInterception(arg1 as String, arg2 as VideoUrlInterceptor, arg3 as BrowserPage)
        4 -> runOpenBrowser(arg1 as SettingsUiHelper, arg2 as BaseActivity)
        5 -> runProbeFile(arg1 as String, arg2 as String, arg3 as File)
        6 -> runDownloadModel(arg1 as DownloadManager, arg2 as DownloadDataModel, arg3 as () -> Unit)
        7 -> runUserFullName(arg1 as String, arg2 as (Any?) -> Unit, arg3 as () -> Unit)
        else -> runSession(arg1 as Session, arg2 as IdentityEvent, arg3 as SessionState)
    }

    private suspend fun runProfilePicture(profile: AIOUserProfile, imageUploadCallback: () -> Unit) {
        val bucket = CloudSyncManager.supabaseClient.storage.from("profile-pictures")

        // Generate a signed URL for the user profile picture
        val profileUrl = bucket.createSignedUrl(
            path = "users/${profile.uniqueUserServerId}/profile.jpg",
            expiresIn = 365.days,
        )

        // The link is set before the callback runs so the callback sees the new URL, and storage
        // is updated only after that.
        profile.profileImageFileLink = profileUrl

        /**Report upload callback.*/
        CoroutineRunner.run { imageUploadCallback() }

        profile.updateInStorage()
    }

    private suspend fun runVideoInfo(videoUrlInfo: VideoUrlInfo, urlCopyHolder: UrlCopyHolder, motherActivity: MotherActivity) {
        CoroutineRunner.run { urlCopyHolder.showLoading() }

        // Without cached info the fetch is started and the method returns early, so this path does
        // not hide the loading indicator.
        if (videoUrlInfo.infoCached.isEmpty()) {
            urlCopyHolder.infoFetcher.fetchInfo(
                videoUrlInfo.fileUrl,
                VideoInfoCallback(videoUrlInfo, urlCopyHolder, motherActivity)
            )
            return
        }

        urlCopyHolder.infoText.text = videoUrlInfo.infoCached

        CoroutineRunner.run { urlCopyHolder.hideLoading() }
    }

    private suspend fun runFormatFetch(url: String, fetcher: HistoryItemHolder, listener: FormatsListener) {
        val requestProperties = ac.d_2(9)
        val userAgent = StringUtils.getAppString(R.string.title_mobile_user_agent)//Player user-agent.
        val playlistParser = y1.r_2()

        try {
            /**Find the video formats*/
            val formatsSource = p1.o_2(userAgent, 8000, 8000, requestProperties)
            val formatsSpec = p1.k_2(Uri.parse(url))
            formatsSource.i(formatsSpec)
            // use closes each stream even when parsing throws.
            val formats = p1.j_2(formatsSource, formatsSpec).use { stream ->
                fetcher.fetchFormats(playlistParser, formatsSpec, stream, url)
            }

            /**Find the duration over a fresh connection.*/
            val durationSource = p1.o_2(userAgent, 8000, 8000, requestProperties)
            val durationSpec = p1.k_2(Uri.parse(url))
            durationSource.i(durationSpec)
            val duration = p1.j_2(durationSource, durationSpec).use { stream ->
                fetcher.fetchDuration(playlistParser, durationSpec, stream, url)
            }

            // Both results are reported together on the runner, and a failure in either request
            // goes to onFormatsFailed instead.
            CoroutineRunner.run { listener.onFormatsLoaded(formats, duration) }
        } catch (e: Exception) {
            CoroutineRunner.run { listener.onFormatsFailed(e) }
        }
    }

    /**
     * URLs of supported sites go to the interceptor; for any other URL the page is told on the runner.
     */
    private suspend fun runInterception(url: String, interceptor: VideoUrlInterceptor, page: BrowserPage) {
        if (!SupportedSites.contains(url)) {
            CoroutineRunner.run { interceptor.showUnsupportedNotice(page, url) }
        } else {
            interceptor.fetchFormats(url)
        }
    }

    private suspend fun runOpenBrowser(settingsHelper: SettingsUiHelper, activity: BaseActivity) {
        // This is a var so the runner block can assign it. It stays null until that block runs,
        // which is why the later calls are null-safe.
        var waitingDialog: WaitingDialog? = null
        CoroutineRunner.run { waitingDialog = WaitingDialog(activity).apply { show() } }

        // The dialog is closed on both paths before anything else is shown.
        if (!UrlOpenCheck(2).isAllowed()) {
            CoroutineRunner.run { waitingDialog?.close() }
            CoroutineRunner.run { activity.showPageUnavailableMessage() }
            return
        }

        CoroutineRunner.run { waitingDialog?.close() }

        // startActivity throws when no app handles ACTION_VIEW for the URL, and that case shows
        // the install-browser toast.
        try {
            val pageUrl = activity.getText(R.string.text_aio_official_page_url).toString()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(activity.getSafeActivity(), R.string.title_please_install_web_browser)
        }
    }

    private suspend fun runProbeFile(key: String, value: String, file: File) {
        // Runs under the cache's lock for this key
        SharedCache.withKeyLock(key) {
            SharedCache.store(key, value, file)
        }
    }

    private suspend fun runDownloadModel(manager: DownloadManager, model: DownloadDataModel, onProgress: () -> Unit) {
        // A new IO scope is created per call and passed to the manager for both resumed and new
        // downloads.
        val scope = CoroutineScope(Dispatchers.IO)

        // A model that is already pending is resumed rather than initialized again.
        if (manager.pendingDownloads.contains(model)) {
            manager.resumeDownload(model, scope, onProgress)
            return
        }

        //Initiate download data from model
        val dataContainer = manager.initializeDownload(model, scope)

        // This check keeps a repeated call from queueing the same container twice, posting the
        // event twice or reporting progress again.
        if (!manager.waitingDownloads.contains(dataContainer)) {
            manager.waitingDownloads.add(dataContainer)
            manager.addWaitingDownload(model)

            /**Calling download progress callback to report download in activity.*/
            EventBus.post(ResumableNameTask(manager, model, onProgress))

            //Update position of download in UI
            manager.progressListener.onProgress(model, manager.pendingDownloads.indexOf(model))
        }
    }

    private suspend fun runUserFullName(name: String, onSuccess: (Any?) -> Unit, onFailure: () -> Unit) {
        CloudSyncManager.updateUserName(name, onSuccess, onFailure)
    }

    private suspend fun runSession(session: Session, event: IdentityEvent, oldState: SessionState) {
        SessionStore.resumeSession(session, event, oldState)
    }
}
