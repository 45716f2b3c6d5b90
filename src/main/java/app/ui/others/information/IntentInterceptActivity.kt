package app.ui.others.information

import androidx.lifecycle.lifecycleScope
import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.containsDrmProtectedStreams
import com.aio.video_downloader.R
import app.browser.LoadingDialog
import app.activity.callbacks.ActivityHook
import helpers.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.download.ui.ActivityJobRegistry
import network.HttpClientProvider
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Entities
import toasts.ToastUtils
import utils.UrlUtils
import app.core.engines.video_parser.parsers.VideoInfo
import p6.VideoUrlInterceptor
import app.tasks2.ClickDispatcher
import app.convert.ConvertFileTask
import app.core.AIOApp
import app.core.engines.video_parser.parsers.SupportedSites
import downloads.DownloadFolders

class IntentInterceptActivity : BaseActivity() {

    private val log = ActivityJobRegistry(IntentInterceptActivity::class.java)
    @Volatile var isLoading: Boolean = false
        private set

    /**
     * Set when the user cancels the analysis; the activity closes right after.
     */
    @Volatile var isCancelledByUser: Boolean = false

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * The page's HTML, or null when it cannot be fetched. A link that answers with media is
         * not read: it is itself the media link, shown as a page holding only its video, as a
         * browser shows a media file. Runs the request on the calling thread.
         */
        @JvmStatic
        fun fetchWebpageHtml(url: String): String? {
            return try {
                val request = Request.Builder().url(url).header("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Mobile Safari/537.36").build()
                HttpClientProvider.okHttpClient.newCall(request).execute().use { response ->
                    val type = response.body.contentType()?.type
                    if (!response.isSuccessful) null
                    else if (type == "video" || type == "audio") "<video src=\"${Entities.escape(url)}\"></video>"
                    else response.body.string()
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The page's og:title, else its title element; null without HTML or a title.
         */
        @JvmStatic
        fun getWebpageTitle(url: String, html: String?): String? {
            if (html.isNullOrEmpty()) return null
            val document = Jsoup.parse(html, url)
            val ogTitle = document.selectFirst("meta[property=og:title]")?.attr("content")
            return ogTitle?.takeIf { it.isNotBlank() } ?: document.title().takeIf { it.isNotBlank() }
        }

        /**
         * The address of the page's video: its og:video tags first, then the first video or source
         * element. Null when the page names none.
         */
        @JvmStatic
        fun getMediaUrl(url: String, html: String?): String? {
            if (html.isNullOrEmpty()) return null
            val document = Jsoup.parse(html, url)
            for (property in listOf("og:video:secure_url", "og:video:url", "og:video")) {
                val content = document.selectFirst("meta[property=$property]")?.absUrl("content")
                if (!content.isNullOrEmpty()) return content
            }
            val video = document.selectFirst("video[src]")?.absUrl("src")
            if (!video.isNullOrEmpty()) return video
            return document.selectFirst("video source[src]")?.absUrl("src")?.takeIf { it.isNotEmpty() }
        }

        /**
         * Analyses the link on the intercept screen, as onDismiss does for a shared link.
         */
        @JvmStatic
        fun handleUrl(interceptActivity: IntentInterceptActivity, url: String, activity: IntentInterceptActivity) {
            interceptActivity.lifecycleScope.launch(Dispatchers.IO) {
                interceptActivity.analyzeUrl(url, activity)
            }
        }
    }

    /**
     * Hands the found media link, with the page's title and address, to the link analysis, whose
     * format dialog opens over this screen; a supported site's page gets the high-quality prompt.
     */
    fun openMediaDownloader(mediaUrl: String, host: IntentInterceptActivity, url: String, title: String?) {
        isLoading = false
        // ConvertFileTask 2 opens the high-quality prompt for the page.
        if (SupportedSites.isSupported(url)) {
            val folder = DownloadFolders.resolvePath(AIOApp.aioSettings, this)
            lifecycleScope.launch { ConvertFileTask(this@IntentInterceptActivity, title ?: url, host, url, folder).invoke(this) }
            return
        }
        // The page, not the media file, names the thumbnail (its og:image).
        val videoInfo = VideoInfo(videoTitle = title, videoThumbnailByReferer = true, videoUrlReferer = url, videoUrl = mediaUrl)
        VideoUrlInterceptor(host, videoInfo).startInterception(mediaUrl, true)
    }

    /**
     * Tells the user the link holds no video the app can download and closes the screen.
     */
    fun showUnsupportedUrlMessage(activity: IntentInterceptActivity) {
        isLoading = false
        ToastUtils.showToast(activity, R.string.title_unsupported_video_link)
        activity.closeActivity(true)
    }

    override fun getPosition(): Int {
        log.javaClass
        com.bumptech.glide.e_2.b(getCurrentActivity() as? IntentInterceptActivity)
        return R.layout.activity_transparent_1
    }

    override fun onReset() {
        log.javaClass
        closeActivity(true)
    }

    override fun onDismiss() {
        val activity = getCurrentActivity() as? IntentInterceptActivity ?: return
        log.javaClass

        val url: String? = AppContextHolder.getIntentUrl(activity)

        // A null or empty URL closes the activity without any message.
        if (url.isNullOrEmpty()) {
            onReset()
            return
        }

        // A non-empty but invalid URL shows an error toast before closing.
        if (!UrlUtils.isValidUrl(url)) {
            ActivityHook.resetToolbar(this)
            ToastUtils.showToast(activity, R.string.title_invalid_url)
            onReset()
            return
        }
        // Analysis runs on the IO dispatcher, and each UI step inside switches back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            analyzeUrl(url, activity)
        }
    }

    private suspend fun analyzeUrl(url: String, activity: IntentInterceptActivity) {
        log.javaClass
        // This branch shows the dialog and returns without ever showing the loading dialog.
        if (url.containsDrmProtectedStreams()) {
            withContext(Dispatchers.Main) {
                NoDrmStreamDialog(this@IntentInterceptActivity, url).show()
            }
            return
        }

        val message = getString(R.string.title_analyzing_url_please_wait)
        val loadingDialog = LoadingDialog(activity, message)
        withContext(Dispatchers.Main) {
            // The dialog's stop button cancels the analysis and closes this screen.
            loadingDialog.getDialog()?.setOnDismissActionListener(ClickDispatcher(25, this@IntentInterceptActivity, loadingDialog))
            loadingDialog.show()
            setLoading(true)
        }

        try {
            // The limit is 20,000 ms, or 20 s. A timeout throws TimeoutCancellationException,
            // which the catch below handles by clearing the loading state and dismissing the
            // dialog.
            withTimeout(20_000L) {
                app.download.cache.DownloadStartCoroutine(activity, url, loadingDialog, this@IntentInterceptActivity).start(this).join()
            }
        } catch (e: Exception) {
            log.javaClass
            withContext(Dispatchers.Main) {
                setLoading(false)
                loadingDialog.dismiss()
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        val activity = getCurrentActivity() as? IntentInterceptActivity ?: return
        // The flag is written from an IO thread, and @Volatile makes the new value visible to
        // other threads.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            isLoading = loading
        }
    }
}
