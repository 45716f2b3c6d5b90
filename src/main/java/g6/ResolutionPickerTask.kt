package g6

import app.browser.LoadingDialog
import app.ui.main.MotherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p6.VideoUrlInterceptor

/**
 * Runs in the background for a URL whose resolutions must be looked up first: the URL is analysed
 * and its formats go to the resolution picker. The wait dialog (shown by the caller) closes once
 * the lookup has ended, whatever its outcome.
 */
class ResolutionPickerTask(
    private val activity: MotherActivity,
    private val url: String,
    private val waitingDialog: LoadingDialog,
    private val hostActivity: MotherActivity
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        try {
            // The interceptor reports to this wait dialog, as after its own startInterception.
            val interceptor = VideoUrlInterceptor(hostActivity)
            interceptor.loadingDialog = waitingDialog
            interceptor.isRunning = true
            interceptor.analyzeVideoUrl(url)
        } finally {
            withContext(Dispatchers.Main) { waitingDialog.close() }
        }
        return Unit
    }
}
