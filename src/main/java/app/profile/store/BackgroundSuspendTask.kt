package app.profile.store

import android.content.Intent
import android.net.Uri
import io.github.jan.supabase.auth.user.UserSession
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.auth.auth
import app.cloud.CloudSyncManager
import app.core.bases.BaseActivity
import app.core.metadata.SharedCache
import app.core.checks.UrlOpenCheck
import app.core.engines.user_profile.AIOUserProfile
import app.download.ui.CoroutineRunner
import io.github.jan.supabase.auth.status.SessionSource
import app.ui.actions.showPageUnavailableMessage
import app.browser.LoadingDialog as WaitingDialog
import app.ui.actions2.SettingsUiHelper
import toasts.ToastUtils.showToast
import app.ui.actions.MultiActionSuspendTask
import com.aio.video_downloader.R
import io.github.jan.supabase.storage.storage
import java.io.File
import kotlin.time.Duration.Companion.days

/**
 * Runs one of several bodies chosen by taskId. arg1 to arg3 are cast to the types that body
 * expects, so a mismatched argument throws ClassCastException when run is called. Any id outside 0
 * to 7 runs the session body. Ids 1, 2, 3 and 6, which nothing in the app creates, wait in
 * BackgroundSuspendTaskRoles (src/pending) for the browser and download classes they use.
 */
class BackgroundSuspendTask(
    private val taskId: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?
) : suspend () -> Any? {
    /** Runs the task when it is started as a suspend block. */
    override suspend fun invoke(): Any? = run()

    /** Dispatches to the body indicated by `taskId`. */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? = when (taskId) {
        0 -> runProfilePicture(arg1 as AIOUserProfile, arg2 as () -> Unit)
        4 -> runOpenBrowser(arg1 as SettingsUiHelper, arg2 as BaseActivity)
        5 -> runProbeFile(arg1 as String, arg2 as String, arg3 as File)
        7 -> runUserFullName(arg1 as String, arg2 as (Any?) -> Unit, arg3 as () -> Unit)
        else -> runSession(arg1 as UserSession, arg2 as SessionSource, arg3 as SessionStatus)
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

    private suspend fun runOpenBrowser(settingsHelper: SettingsUiHelper, activity: BaseActivity) {
        // This is a var so the runner block can assign it. It stays null until that block runs,
        // which is why the later calls are null-safe.
        var waitingDialog: WaitingDialog? = null
        CoroutineRunner.run { waitingDialog = WaitingDialog(activity, activity.getString(R.string.title_wait_till_apps_loads_up)).apply { show() } }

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
            showToast(activity.getCurrentActivity(), R.string.title_please_install_web_browser)
        }
    }

    private suspend fun runProbeFile(key: String, value: String, file: File) {
        // Runs under the cache's lock for this key
        SharedCache.withKeyLock(key, MultiActionSuspendTask(key, value, file, 7))
    }

    private suspend fun runUserFullName(name: String, onSuccess: (Any?) -> Unit, onFailure: () -> Unit) {
        CloudSyncManager.updateUserName(name, onSuccess, onFailure)
    }

    private suspend fun runSession(session: UserSession, event: SessionSource, oldState: SessionStatus) {
        CloudSyncManager.supabaseClient.auth.importSession(session, oldState is SessionStatus.Authenticated, event)
    }
}
