package utils

import java.net.URI

/** Checks on download URLs. */
object UrlUtils {
    /** True for an absolute http(s) or ftp URL with a host. */
    @JvmStatic
    fun isValid(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return try {
            val uri = URI(url.trim())
            val scheme = uri.scheme?.lowercase()
            (scheme == "http" || scheme == "https" || scheme == "ftp") && !uri.host.isNullOrEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /** The name the screens use for [isValid]. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean = isValid(url)

    /** [url] with its path normalised ("a/./b/../c" becomes "a/c"), or null when it cannot be parsed. */
    @JvmStatic
    fun normalizeUrl(url: String?): String? = try {
        URI(url!!.trim()).normalize().toString()
    } catch (e: Exception) {
        null
    }

    /** [url] trimmed, with "https://" put in front when it names no scheme. */
    @JvmStatic
    fun formatUrl(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }

    /** The host of [url] ("www.example.com"), or null when it has none. */
    @JvmStatic
    fun getHostFromUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return try {
            URI(url.trim()).host
        } catch (e: Exception) {
            null
        }
    }

    /** The last segment of [url] without its query or fragment, decoded; a plain name comes back as it is. */
    @JvmStatic
    fun getFileNameFromUrl(url: String?): String =
        android.net.Uri.decode(url.orEmpty().substringBefore('?').substringBefore('#').substringAfterLast('/'))

    /** The last segment of the path of [url], decoded; empty when it has none. */
    @JvmStatic
    fun getFileNameFromUrlPath(url: String?): String {
        if (url.isNullOrBlank()) return ""
        return try {
            URI(url.trim()).path?.substringAfterLast('/') ?: ""
        } catch (e: Exception) {
            url.substringAfterLast('/').substringBefore('?').substringBefore('#')
        }
    }

    /** True for a non-blank name that is not "." or ".." and holds no path or reserved character. */
    @JvmStatic
    fun isValidFileName(name: String?): Boolean {
        if (name.isNullOrBlank() || name == "." || name == "..") return false
        return name.none { it in "/\\:*?\"<>|" || it.code < 32 }
    }
}
