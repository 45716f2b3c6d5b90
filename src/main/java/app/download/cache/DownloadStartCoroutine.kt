package app.download.cache

import app.core.engines.downloader.DownloadDataModel
import app.ui.others.information.IntentInterceptActivity
import app.browser.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Resolves an intercepted URL (mode 1). Mode 0, removing a tracked download, was merged in here
// and now lives in DownloadRemovalCoroutine.
class DownloadStartCoroutine private constructor(
    private val mode: Int,
    private val manager: DownloadManager?,
    private val downloadModel: DownloadDataModel?,
    private val onRemoved: (() -> Unit)?,
    private val activity: IntentInterceptActivity?,
    private val url: String?,
    private val waitingDialog: LoadingDialog?,
    private val hostActivity: IntentInterceptActivity?
) : suspend (CoroutineScope) -> Unit {

    constructor(
        activity: IntentInterceptActivity,
        url: String,
        waitingDialog: LoadingDialog,
        hostActivity: IntentInterceptActivity
    ) : this(1, null, null, null, activity, url, waitingDialog, hostActivity)

    /** Runs this body as a new coroutine of [scope]. */
    fun start(scope: CoroutineScope): Job = scope.launch { invoke(this) }

    /**
     * The mode is set only by the secondary constructor, which fills exactly the fields its branch
     * reads, so the non-null assertions below hold.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            else -> {
                val activity = activity!!
                val url = url!!

                val webpageHtml = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.fetchWebpageHtml(url)
                }
                // Each fetch is followed by an isLoading check, so a load the activity has given up
                // on (isLoading cleared) stops before the next network step.
                if (!activity.isLoading) return

                val pageTitle = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.getWebpageTitle(url, webpageHtml)
                }
                if (!activity.isLoading) return

                val mediaUrl = withContext(Dispatchers.IO) {
                    IntentInterceptActivity.getMediaUrl(url, webpageHtml)
                }
                if (!activity.isLoading) return

                // The waiting dialog closes before either outcome is shown.
                withContext(Dispatchers.Main) { waitingDialog!!.tryDismiss() }

                // A null or empty media URL leads to the unsupported-URL message.
                if (!mediaUrl.isNullOrEmpty() && activity.isLoading) {
                    withContext(Dispatchers.Main) {
                        activity.openMediaDownloader(mediaUrl, hostActivity!!, url, pageTitle)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        hostActivity!!.showUnsupportedUrlMessage(activity)
                    }
                }
            }
        }
    }
}
