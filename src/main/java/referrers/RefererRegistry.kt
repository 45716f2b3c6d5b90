package referrers

import java.util.concurrent.ConcurrentHashMap

/** The referer pages remembered for sites, keyed by the site's domain. */
object RefererRegistry {
    @JvmField
    val refererMap = ConcurrentHashMap<String, String>()

    /** The key stored for [domain]: the domain itself or one it is a subdomain of; else null. */
    @JvmStatic
    fun findKeyForDomain(domain: String): String? =
        refererMap.keys.firstOrNull { key -> domain == key || domain.endsWith(".$key") }
}
