package app.core.metadata

/**
 * A LinkedHashMap that drops its eldest entry once it holds more than [maxEntries] entries; with
 * accessOrder true the eldest is the least recently used. A maxEntries of 0 or less means the
 * default bound of 128.
 */
class LruCacheMap(
    initialCapacity: Int,
    loadFactor: Float,
    accessOrder: Boolean,
    maxEntries: Int
) : LinkedHashMap<String, Any?>(initialCapacity, loadFactor, accessOrder) {
    private val limit = if (maxEntries > 0) maxEntries else 128

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Any?>?): Boolean = size > limit
}
