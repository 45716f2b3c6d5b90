package app.download.cache

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Interceptor of one part's client: a part asked to stop opens no new connection. */
class DownloadPartInterceptor(private val worker: DownloadPartWorker) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (worker.stopRequested) throw IOException("Download part ${worker.partIndex} was stopped")
        return chain.proceed(chain.request())
    }
}
