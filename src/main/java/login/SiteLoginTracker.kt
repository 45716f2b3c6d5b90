package login

import java.util.concurrent.ConcurrentHashMap

/** When the user last signed in to a site in the app's browser, keyed by site. */
object SiteLoginTracker {
    /** Sign-in times in milliseconds since the epoch. */
    @JvmField
    val loginTimestamps: MutableMap<String, Long> = ConcurrentHashMap()

    /** The key of [host]'s site: the host in lower case without a leading "www."; null for no host. */
    @JvmStatic
    fun getSiteKey(host: String?): String? {
        if (host.isNullOrBlank()) return null
        return host.trim().lowercase().removePrefix("www.")
    }
}
