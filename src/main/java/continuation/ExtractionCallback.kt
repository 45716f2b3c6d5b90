package continuation

import app.download.ui.LogHelper

/**
 * Receives the failure of a stream extraction. [kind] names the caller (6: the link analysis of
 * VideoUrlInterceptor); the failure is logged and the caller goes on without stream details.
 */
class ExtractionCallback(val kind: Int) : (Throwable) -> Unit {
    private val logger = LogHelper(ExtractionCallback::class.java)

    override fun invoke(error: Throwable) {
        logger.logError("Stream extraction failed (caller $kind): ${error.message}", error)
    }
}
