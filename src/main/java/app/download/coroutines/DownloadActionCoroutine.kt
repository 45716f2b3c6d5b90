/*
 * Runs one of four pause or resume actions on a single download model, chosen by the variant given
 * at construction. Three of the paths first look for a running task and, if one is found, pause it
 * through the helper and wait. They then look again before deciding what to do next. The remaining
 * path pauses directly through the download system once resume support is confirmed. Each path
 * either raises a notice through f_2.J or f_2.m, or calls the download system to pause or resume.
 */
package app.download.coroutines

import shared.AppServices
import app.core.engines.downloader.DownloadDataModel
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import g6.MainActivityLazyAction
import dialogs.YtdlpProblemDialog
import app.ui.actions.m0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import login.SiteLoginTracker
import toasts.ToastUtils
import utils.UrlUtils

class DownloadActionCoroutine(
    private val variant: Int,
    private val helper: DownloadController,
    private val downloadModel: DownloadDataModel,
    private val activity: MotherActivity
) {
    /**
     * Variant 0 uses a 1500 ms wait, 1 and 2 take their own paths, and any other value, including
     * a negative one, falls through to the yt-dlp check.
     */
    suspend operator fun invoke(): Any? {
        return when (variant) {
            0 -> runWithRetryDelay(1500L)
            1 -> run()
            2 -> runPauseCheck()
            else -> ytdlpCheck()
        }
    }

    /**
     * The task is looked up twice. If the first lookup finds it, it is paused and the method waits
     * delayMs. f_2.J is called only if the task is still active after that wait.
     */
    private suspend fun runWithRetryDelay(delayMs: Long): Unit {
        val checkedModel = downloadModel
        if (AppServices.getDownloadSystem().findActiveDownloadTask(checkedModel) != null) {
            helper.pauseDownloadTask()
            delay(delayMs)
        }
        if (AppServices.getDownloadSystem().findActiveDownloadTask(checkedModel) != null) {
            f_2.J(activity, false, null, null, null, m0_2(18), null, null, m0_2(19), null, 121726)
        }
    }

    private suspend fun run() {
        val result = DownloadController.findRunningTask(helper, downloadModel)
        // A null result means no running task was found, so the method shows a toast and stops
        // without pausing.
        if (result == null) {
            ToastUtils.showToast(activity, R.string.title_download_task_already_paused)
            return
        } else if (!downloadModel.isResumeSupported) {
            val dialog = f_2.m(
                activity, false, null, null, null, null, false, m0_2(20),
                null, null, m0_2(21), m0_2(22), 105342
            )
            // If f_2.m yields no dialog, nothing further happens and the task is left running.
            if (dialog != null) {
                dialog.setOnClickForPositiveButton(b7.c_2(4, dialog, helper, downloadModel))
                dialog.show()
                return
            }
            return
        } else {
            // This branch is reached only when a running task exists and the model supports
            // resuming.
            AppServices.getDownloadSystem().pauseDownload(downloadModel)
        }
    }

    /**
     * Uses the same pause, wait and recheck order as variant 0, but looks tasks up through
     * DownloadController instead of the download system.
     */
    private suspend fun runPauseCheck() {
        val result = DownloadController.findRunningTask(helper, downloadModel)
        val checkedModel = downloadModel
        if (result != null) {
            helper.pauseDownloadTask()
            delay(1500L)
        }
        val secondResult = DownloadController.findRunningTask(helper, checkedModel)
        if (secondResult != null) {
            f_2.J(activity, false, null, null, null, m0_2(23), null, null, m0_2(24), null, 121726)
            return
        } else {
            val dialog = f_2.m(
                activity, false, null, null, null, null, false, m0_2(25),
                m0_2(26), null, m0_2(27), null, 119674
            )
            if (dialog != null) {
                // The dialog's positive button is given the helper, the model and the activity,
                // with variant 1 of DownloadItemClickListener.
                dialog.setOnClickForPositiveButton(DownloadItemClickListener(dialog, helper, checkedModel, activity, 1))
                dialog.show()
                return
            }
            return
        }
    }

    private suspend fun ytdlpCheck() {
        val result = DownloadController.findRunningTask(helper, downloadModel)
        val checkedModel = downloadModel
        if (result != null) {
            helper.pauseDownloadTask()
            delay(1000L)
        }
        // Both checks read the model after the optional pause. hasProblem needs the flag, a
        // non-empty message and a status other than 2. isLoginProblem looks only at the message
        // text, so a message containing "Login" takes the login branch even when the flag is
        // false.
        val hasProblem = checkedModel.isYtdlpHavingProblem && checkedModel.ytdlpProblemMsg.length > 0 &&
            checkedModel.status != 2
        val isLoginProblem = checkedModel.ytdlpProblemMsg.contains("login", ignoreCase = true)
        if (!hasProblem && !isLoginProblem) {
            AppServices.getDownloadSystem().resumeDownload(checkedModel, CoroutineScope(Dispatchers.IO), MainActivityLazyAction(activity, 7))
        } else {
            // If no site key is found for the referrer host, isRecentAttempt stays false and the
            // problem dialog is shown.
            val referrerKey = UrlUtils.getHostFromUrl(checkedModel.siteReferrer)
            val siteKey = SiteLoginTracker.getSiteKey(referrerKey)
            var isRecentAttempt = false
            if (siteKey != null) {
                val attemptTime = SiteLoginTracker.loginTimestamps[siteKey]
                if (attemptTime != null) {
                    val elapsed = System.currentTimeMillis() - attemptTime
                    // A recorded login stays valid for five minutes
                    isRecentAttempt = elapsed in 0L..300000L
                    if (!isRecentAttempt) {
                        SiteLoginTracker.loginTimestamps.remove(siteKey)
                    }
                }
            }
            if (isRecentAttempt) {
                AppServices.getDownloadSystem().resumeDownload(checkedModel, CoroutineScope(Dispatchers.IO), MainActivityLazyAction(activity, 8))
            } else {
                val dialogHelper = YtdlpProblemDialog(activity, checkedModel)
                if (!dialogHelper.getDialogBuilder().isShowing()) {
                    dialogHelper.getDialogBuilder().show()
                }
            }
        }
    }
}
