package web

import network.HttpClientProvider
import okhttp3.Request
import java.net.URI

/**
 * Reads the host part of a URL for display and analytics.
 */
object DomainExtractor {

    /** The host of url without a leading "www.", or null when url has no host. */
    @JvmStatic
    fun extractDomain(url: String): String? {
        val host = try {
            URI(url.trim()).host
        } catch (_: Exception) {
            null
        } ?: return null
        return host.lowercase().removePrefix("www.")
    }

    /**
     * The web address in text: its first http(s) link, or the trimmed text when it holds none.
     */
    @JvmStatic
    fun extract(text: String): String =
        Regex("https?://\\S+").find(text)?.value ?: text.trim()

    /** The site name of url: its domain without the top-level part ("youtube" for youtube.com). */
    @JvmStatic
    fun extractSite(url: String): String? {
        val domain = extractDomain(url) ?: return null
        val labels = domain.split('.')
        return if (labels.size >= 2) labels[labels.size - 2] else domain
    }

    /**
     * The HTML of the page at url, tried up to [retries] times; null when no try succeeds or the
     * address answers with something other than HTML (a media file is not read).
     */
    @JvmStatic
    fun fetchHtml(retries: Int, url: String): String? {
        repeat(retries) {
            try {
                HttpClientProvider.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return@use
                    if (response.body.contentType()?.subtype != "html") return null
                    return response.body.string()
                }
            } catch (_: Exception) {
            }
        }
        return null
    }
}
