/*
 * Shares an insertion-ordered key map and a helper that trims and lowercases keys.
 */
package app.core.metadata

import app.download.ui.ActivityJobRegistry

abstract class KeyNormalizer() {

    companion object {
        init {
            ActivityJobRegistry(KeyNormalizer::class.java)
        }

        @JvmField
        val normalizedKeys = LinkedHashMap<String, String>()

        @JvmStatic
        fun normalizeKey(key: String?): String? {
            // Null or blank input gives null; " Title " becomes "title".
            return key
                ?.takeIf { !it.isBlank() }
                ?.let { it.trim().lowercase() }
        }
    }
}
