/*
 * Copies each list value of a map into a new mutable list, keeping the keys.
 */
package app.supabase.postgrest

private val camelCaseRegex = Regex("([a-z0-9])([A-Z])")

internal fun <K> mapValuesToLists(map: Map<K, List<String>>): Map<K, MutableList<String>> {
    return map.mapValues { it.value.toMutableList() }
}
