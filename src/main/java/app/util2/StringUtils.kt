package app.util2

import android.text.Html
import android.text.Spanned

import app.core.AIOApp


import java.util.regex.Pattern

import kotlin.math.min

import app.download.ui.ActivityJobRegistry

object StringUtils {
    private val logger = ActivityJobRegistry(StringUtils::class.java)
    
    /**
     * Removes extra whitespace and newlines from the given text.
     */
    @JvmStatic
    fun collapseWhitespace(text: String?): String? {
        // Null or blank input is returned unchanged rather than collapsed.
        if (text == null || text.isBlank()) {
            return text
        }
        return text
            .trim()
            .split("\\s+".toRegex())
            .joinToString(" ") { it }
    }

    /**
     * Format statistic count like views, likes, follower etc
     * @param count The long value to format
     */
    @JvmStatic
    fun formatCount(count: Long): String {
        if (count < 1000L) {
            return count.toString()
        }
        val suffixes = arrayOf("K", "M", "B", "T")
        var formatted = count.toDouble()
        var index = -1

        // Division stops at "T", so 1500000 becomes 1.5 with index 1, giving "1.5M".
        while (Math.round(formatted * 10) >= 10000L && index < suffixes.size - 1) {
            formatted /= 1000
            index++
        }

        // Whole results drop the decimal, so 2000 gives "2K" while 2500 gives "2.5K".
        return if (formatted % 1.0 == 0.0) {
            "${formatted.toInt()}${suffixes[index]}"
        } else {
            // String.format uses the default locale, so the decimal separator may be a comma.
            String.format("%.1f%s", formatted, suffixes[index])
        }    }

    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean =
        text.startsWith(prefix, ignoreCase)

    /** The first maxLength characters of text, or text itself when it is not longer. */
    fun truncate(maxLength: Int, text: String): String =
        if (text.length > maxLength) text.substring(0, maxLength) else text

    @JvmStatic
    fun htmlToSpanned(htmlString: String): Spanned {
        return Html.fromHtml(
            htmlString,
            Html.FROM_HTML_MODE_COMPACT
        )
    }

    @JvmStatic
    fun getAppString(stringRes: Int): String {
        return AIOApp.instance.resources.getString(stringRes)
    }

    @JvmStatic
    fun collapseSlashes(input: String?): String? {
        return input?.let {
            // Replace multiple slashes with a single slash
            Pattern.compile("/{2,}").matcher(it).replaceAll("/")
        }
    }

    @JvmStatic
    fun removeBlankLines(text: String?): String? {
        return text
            ?.takeIf { !it.isNullOrEmpty() }
            ?.let {
              it
                  .split("\n")
                  // Filter out blank lines
                  .filter { line -> !line.isBlank() }
                  // Join the non-blank lines with '\n'
                  .joinToString("\n")
        }
    }

    /**
     * Trim a String to at most 60 code points, then drop trailing characters until it ends with a
     * letter, digit or one of the allowed symbols
     */
    @JvmStatic
    fun trimToSafeLength(value: String): String {
        val codePointCount = value.codePointCount(0, value.length)

        val MAX_TRIM_SIZE = 60

        if (codePointCount <= MAX_TRIM_SIZE) {
            return value
        }

        // This is the UTF-16 offset of the 60th code point, so take never splits a surrogate pair.
        val end = value.offsetByCodePoints(
            0, min(MAX_TRIM_SIZE, codePointCount))

        var trimmed = value.take(end)

        //remove any trailing invalid chars
        while (trimmed.length > 0 && (trimmed.last().isWhitespace()
                || !(trimmed.last().isLetterOrDigit()
                || setOf('_', '-', '.', '@', ' ', '[', ']', '(', ')').contains(trimmed.last())))) {
            // Characters are removed one at a time, so the result can end up empty.
            trimmed = trimmed.dropLast(1)
        }
        return trimmed
    }
}
