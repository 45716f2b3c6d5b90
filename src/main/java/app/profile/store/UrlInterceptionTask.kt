package app.profile.store

import app.browser.LoadingDialog
import app.download.ui.ActivityJobRegistry
import app.download.ui.LogHelper
import p6.VideoUrlInterceptor

/**
 * The background part of VideoUrlInterceptor.startInterception (kind 3): analyses [url] while
 * [dialog] shows. The analysis hands its result to AsyncTaskLambda, which closes the dialog. A
 * failed analysis closes the dialog here and frees the interceptor for the next link.
 */
class UrlInterceptionTask(
    val url: String,
    val interceptor: VideoUrlInterceptor,
    val dialog: LoadingDialog,
    val kind: Int
) {
    private val logger = LogHelper(UrlInterceptionTask::class.java)

    suspend fun run() {
        // A stop pressed before the analysis starts drops it.
        if (!interceptor.isIntercepting) return
        interceptor.isRunning = true
        try {
            interceptor.analyzeVideoUrl(url)
        } catch (error: Exception) {
            logger.logError("Link analysis failed: $url", error)
            interceptor.isRunning = false
            interceptor.isIntercepting = false
            ActivityJobRegistry.withMainContext { dialog.close() }
        }
    }
}
