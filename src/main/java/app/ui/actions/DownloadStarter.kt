/*
 * Fills the host task's download request from its current state, checks free storage, and then
 * either hands the request to the download system or posts an error notifier. The class is itself
 * a suspend lambda, so invoking it runs start. Any exception instead sends a UiTaskCoroutine to
 * the main thread, which vibrates and shows a failure toast.
 */
package app.ui.actions

import app.core.AIOApp
import app.core.downloadSystem
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import storage.DeviceStorage
import timeutils.TimeFormatter

/**
 * Application's central start of downloading process
 */
class DownloadStarter(private val host: DownloadTask2) : suspend () -> Any? {
    override suspend fun invoke(): Any? = start()

    suspend fun start() {
        // Without an activity there is nowhere to show either failure, so the method returns
        // without doing anything.
        val activity = host.activity ?: return
        try {
            if (!host.checkDownloadable()) return
            val req = host.downloadModel
            req.fileURL = host.fileUrl
            host.updateFileName()
            host.updateDestination()
            req.startTimeDate = System.currentTimeMillis()
            req.startTimeDateInFormat = TimeFormatter.formatDateTime(req.startTimeDate)
            req.videoInfo = null
            req.videoFormat = null
            req.thumbnailUrl = host.thumbnailUrl
            req.siteCookieString = host.cookieString ?: ""
            req.siteReferrer = host.referrer ?: ""
            // The duration is only formatted when positive; zero or negative leaves the request's
            // field as it was.
            if (host.playbackDuration > 0) req.mediaFilePlaybackDuration = TimeFormatter.formatDuration(host.playbackDuration)
            // This must run before the space check, because the comparison reads req.fileSize.
            host.updateFileSize()
            val space = DeviceStorage.getAvailableSpace()
            // The comparison is strict, so free space exactly equal to the file size takes the
            // error branch.
            if (space > req.fileSize) {
                if (host.waitingDialog.isShowing()) host.waitingDialog.close()
                AIOApp.downloadSystem
                    .addDownload(req, DownloadCallback(host, 0))
                AIOApp.settings.apply {
                    // The counters are bumped and saved only after addDownload returns without
                    // throwing.
                    numberOfDownloadsUserDid++
                    totalNumberOfSuccessfulDownloads++
                    updateInStorage()
                }
            } else {
                EventBus.post(ErrorNotifier(activity, host))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineRunner.runOnMainThread(
                UiTaskCoroutine(
                    target = activity,
                    type = TARGET_MAIN_ACTIVITY
                )
            )
        }
    }
}
