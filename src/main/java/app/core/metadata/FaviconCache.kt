package app.core.metadata

import app.core.AIOApp
import app.download.ui.ActivityJobRegistry
import web.DomainExtractor
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.HttpURLConnection
import app.util2.StringUtils
import com.aio.video_downloader.R

/*
 * Fetch the favicon (if needed) and return the full path to the file.
 *
 * If an icon is found locally, that file is returned immediately.
 *
 * If no icon is stored locally, we attempt a single download from the favicon
 * service (the setting text_favicon_service_url). On success, the new PNG is written and its
 * path returned.
 * On failure, null is returned.
 */

class FaviconCache {
    init {
        ActivityJobRegistry(FaviconCache::class.java)
    }

    /**
     * Icons are kept in a "favicons" folder under the app files dir, one PNG per domain. The
     * folder is created when it is missing.
     */
    val cacheDir: File = File(AIOApp.Companion.instance.filesDir, "favicons").also {
        if (!it.exists()) {
            it.absolutePath
            it.mkdirs()
        } else {
            it.absolutePath
        }
    }
    /**
     * Returns null for an empty URL, a URL with no extractable domain, or a failed download. A
     * cached file is returned without any network access.
     */
    fun getFaviconPath(url: String): String? {
        if (url.isEmpty()) return null

        // favicon file name
        val baseDomain = DomainExtractor.extractDomain(url)
        if (baseDomain == null) {
            "Invalid URL, cannot extract domain: $url"
            return null
        }
        // The cache key is the extracted domain, so every page on one domain shares one icon file.
        val baseFile = File(cacheDir, "$baseDomain.png")
        if (baseFile.exists()) {
            baseFile.absolutePath
            return baseFile.absolutePath
        }

        // Check by base domain
        val baseDomainOnly = DomainExtractor.extractDomain(url)
        if (baseDomainOnly == null) {
            "Failed to extract base domain from URL: $url"
            return null
        }
        // Ensure baseDomain is not null before constructing the filename
        val filename = "$baseDomainOnly.png"
        val localFile = File(cacheDir, filename) // filename is now guaranteed non-null
        if (localFile.exists()) {
            localFile.absolutePath
            return localFile.absolutePath
        }

        // No local icon found, attempt to download from the favicon service
        val googleUrl = StringUtils.getAppString(R.string.text_favicon_service_url).format(url)

        return try {
            val connection = URL(googleUrl).openConnection() as HttpURLConnection
            // use closes both streams even when the copy throws.
            connection.inputStream.use { input ->
                FileOutputStream(localFile).use { output ->
                    input.copyTo(output)
                }
            }
            localFile.absolutePath
            localFile.absolutePath
        } catch (e: Exception) {
            e.localizedMessage
            e.printStackTrace()
            localFile.delete()
            // Any exception gives null. This includes an HTTP error status, which surfaces when
            // inputStream is read.
            null
        }
    }
}
