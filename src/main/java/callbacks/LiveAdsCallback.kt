package callbacks

import app.download.ui.LogHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Receives the live-ads records. A failed fetch is only logged; the next try waits for the
 * one-minute limit in AdsFetcher.
 */
class LiveAdsCallback : Callback {
    private val logger = LogHelper(LiveAdsCallback::class.java)

    override fun onFailure(call: Call, e: IOException) {
        logger.d("Live ads fetch failed: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (!it.isSuccessful) {
                logger.d("Live ads fetch answered HTTP ${it.code}")
                return
            }
            val body = it.body.string()
            logger.d("Live ads fetched: ${body.length} characters")
        }
    }
}
