/*
 * Runs as a coroutine body that makes the held DownloadTaskRunner retry its cookie fetch with the
 * stored retry index.
 */
package app.download.cache

import download.DownloadTaskRunner
import kotlinx.coroutines.CoroutineScope

class ResumeTaskCoroutine(
    private val taskRunner: DownloadTaskRunner,
    private val retryIndex: Int,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every mode value leads to the same call.
        when (mode) {
            0 -> taskRunner.retryCookieFetch(retryIndex)
            else -> taskRunner.retryCookieFetch(retryIndex)
        }
    }
}
