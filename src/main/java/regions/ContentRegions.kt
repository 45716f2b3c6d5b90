package regions

import java.util.Locale

/**
 * The regions whose content the user may choose: every ISO country, as (code, name in the
 * device language), sorted by name. A region's index is the id of its radio button.
 */
object ContentRegions {
    @JvmField
    val regions: List<Pair<String, String>> = Locale.getISOCountries()
        .map { code -> Pair(code, Locale("", code).displayCountry) }
        .sortedBy { it.second }
}
