/*
 * Holds a request built from a DownloadUiManager whose untyped fields are cast into url, method,
 * headers, body and tags. newBuilder copies them back into a fresh manager so a changed copy can
 * be made. toString gives a debug form with sensitive header values masked.
 */
package net.jalvovia

import app.download.cache.DownloadUiManager
import app.ui.tutorial.TaggedWrapper
import net.jalvovia.internal.SensitiveHeaders
import net.jalvovia.internal.Tags

class Request(builder: DownloadUiManager) {
    /**
     * A null source fails with IllegalStateException("url == null"); a value of the wrong type in
     * any builder field fails its cast with ClassCastException.
     */
    val url: ErrorNotifier = builder.source as ErrorNotifier? ?: throw IllegalStateException("url == null")
    val method: String? = builder.payload as String?
    val headers: Headers = (builder.client as TaggedWrapper).buildHeaders()
    val body: RequestBody? = builder.holder as RequestBody?
    val tags: Tags = builder.entries as Tags

    fun newBuilder(): DownloadUiManager {
        val result = DownloadUiManager(0)
        result.source = url
        result.payload = method
        result.holder = body
        result.entries = tags
        // Headers go back as a builder through toBuilder, while the other fields are assigned as
        // they are.
        result.client = headers.toBuilder()
        return result
    }

    /**
     * Starts null; the constructor does not set it and newBuilder does not copy it.
     */
    var cacheControl: BookmarksHost? = null
    override fun toString(): String {
        val result = StringBuilder(32)
        result.append("Request{method=")
        result.append(method)
        result.append(", url=")
        result.append(url)
        // Example output: Request{method=GET, url=..., headers=[Accept:text/html]}; headers and
        // tags appear only when non-empty.
        if (headers.size != 0) {
            result.append(", headers=[")
            for ((i, pair) in headers.withIndex()) {
                val name = pair.first
                val value = pair.second
                if (i > 0) result.append(", ")
                result.append(name)
                result.append(':')
                // Values of sensitive headers are masked
                result.append(if (SensitiveHeaders.isSensitive(name)) "██" else value)
            }
            result.append(']')
        }
        if (tags != Tags.EMPTY) {
            result.append(", tags=")
            result.append(tags)
        }
        result.append('}')
        return result.toString()
    }
}
