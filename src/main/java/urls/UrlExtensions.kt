package urls

import utils.UrlUtils
import java.net.URI

/** True for an absolute http(s) or ftp URL with a host (see [UrlUtils.isValid]). */
fun String.isValid(): Boolean = UrlUtils.isValid(this)

/**
 * The URL with surrounding blanks removed and its path normalised ("a/./b/../c" becomes "a/c"), or
 * null when it cannot be parsed.
 */
fun String.normalizeURL(): String? = try {
    URI(trim()).normalize().toString()
} catch (e: Exception) {
    null
}
