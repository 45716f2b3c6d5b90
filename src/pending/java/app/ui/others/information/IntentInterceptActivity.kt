package app.ui.others.information

import androidx.lifecycle.lifecycleScope
import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.containsDrmProtectedStreams
import com.aio.video_downloader.R
import app.browser.LoadingDialog
import extensions.getString_Accessibility
import helpers.resetToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.download.ui.ActivityJobRegistry
import toasts.showErrorToast
import urls.isValidUrl

class IntentInterceptActivity : BaseActivity() {

    private val log = ActivityJobRegistry(IntentInterceptActivity::class.java)
    @Volatile private var isLoading: Boolean = false

    companion object {
        const val DEFAULT_VALUE = 0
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

        val url: String? = activity.getString_Accessibility()

        // A null or empty URL closes the activity without any message.
        if (url.isNullOrEmpty()) {
            onReset()
            return
        }

        // A non-empty but invalid URL shows an error toast before closing.
        if (!url.isValidUrl()) {
            resetToolbar()
            activity.showErrorToast(R.string.title_invalid_url)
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
        if (!url.containsDrmProtectedStreams()) {
            withContext(Dispatchers.Main) {
                NoDrmStreamDialog(this@IntentInterceptActivity, url).show()
            }
            return
        }

        val message = getString(R.string.title_analyzing_url_please_wait)
        val loadingDialog = LoadingDialog(activity, message)
        withContext(Dispatchers.Main) {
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
