/*
 * Flattens a string map into "key:value" pairs joined by ";" and parses that text back into a map.
 * A null map is written as "" and reads back as an empty map, not null. Malformed input also falls
 * back to an empty map.
 */
package app.core.engines.objectbox

import io.objectbox.converter.PropertyConverter

class StringMapConverter : PropertyConverter<Map<String, String>?, String?> {
    override fun convertToDatabaseValue(entityProperty: Map<String, String>?): String {
        return entityProperty?.entries?.joinToString(SEPARATOR_ENTRY) { entryToString(it) } ?: ""
    }

    override fun convertToEntityProperty(databaseValue: String?): Map<String, String>? {
        if (databaseValue.isNullOrEmpty()) return emptyMap()
        return try {
            databaseValue
                .split(SEPARATOR_ENTRY)
                .associate { entry ->
                    val pair = entry.split(SEPARATOR_KV, limit = 2)
                    if (pair.size == 2) {
                        val (key, value) = pair
                        // Surrounding whitespace is trimmed, so " a : 1 " reads as a mapped to 1.
                        Pair(key.trim(), value.trim())
                    } else {
                        // An entry with no ":" maps its text to an empty value.
                        Pair(pair[0].trim(), "")
                    }
                }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    internal companion object {
        const val SEPARATOR_ENTRY = ";"
        const val SEPARATOR_KV = ":"

        fun entryToString(entry: Map.Entry<String, String>): String {
            return "${entry.key}$SEPARATOR_KV${entry.value}"
        }
    }
}
