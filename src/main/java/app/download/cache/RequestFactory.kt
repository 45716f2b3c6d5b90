package app.download.cache

import okhttp3.OkHttpClient
import okhttp3.Request

/** Builds the HTTP requests of the download parts, all sent through one shared client. */
object RequestFactory {
    /** Each part derives its own client from this one, so they share its connection pool. */
    @JvmField
    val sharedClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    /** A GET for [url] with the browser-like headers of the download; empty values are left out. */
    @JvmStatic
    fun create(url: String, userAgent: String?, referrer: String?, cookie: String?, range: String?): Request {
        val builder = Request.Builder().url(url)
        if (!userAgent.isNullOrEmpty()) builder.header("User-Agent", userAgent)
        if (!referrer.isNullOrEmpty()) builder.header("Referer", referrer)
        if (!cookie.isNullOrEmpty()) builder.header("Cookie", cookie)
        if (!range.isNullOrEmpty()) builder.header("Range", range)
        return builder.build()
    }
}
