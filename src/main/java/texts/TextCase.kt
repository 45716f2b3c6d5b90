package texts

import java.util.Locale

/** [text] with its first letter upper-cased ("youtube" gives "Youtube"); empty for null. */
fun capitalizeFirstLetter(text: String?): String {
    if (text.isNullOrEmpty()) return ""
    return text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
}
