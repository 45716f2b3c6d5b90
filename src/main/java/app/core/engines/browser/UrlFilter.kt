package app.core.engines.browser

import java.util.Collections

/**
 * The links the browser leaves out of what it offers for download: a video link found on a page
 * whose URL is in this set is not listed in the detected-videos popup.
 */
class UrlFilter {
    private val urls: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** A snapshot of the filtered URLs. */
    fun getUrls(): List<String> = synchronized(urls) { urls.toList() }
}
