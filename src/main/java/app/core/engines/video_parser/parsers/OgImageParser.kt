/*
 * Finds a preview image URL for a page. For music.youtube links it first runs a block on the IO
 * dispatcher and returns its result if that is a non-empty string. Otherwise it uses the given
 * HTML, or fetches it when none is given, and parses it with Jsoup. It returns the first og:image
 * meta content that, after entity decoding, contains an http(s) link ending in a jpeg, jpg, png,
 * gif or webp extension.
 */
package app.core.engines.video_parser.parsers

import continuation.DbQueryBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import web.DomainExtractor
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import app.core.callbacks.MultiBlockCoroutine
import app.download.ui.ActivityJobRegistry
import java.util.regex.Pattern

abstract class OgImageParser {
    companion object {
        const val DEFAULT_VALUE = 0
        private val logger: ActivityJobRegistry = ActivityJobRegistry(OgImageParser::class.java)

        suspend fun findImageUrl(url: String, doc: String? = null, retryCount: Int = 6): String? {
            // Special handling for music.youtube links
            if (DomainExtractor.extractDomain(url).orEmpty().contains("music.youtube", true)) {
                val songUrl = withContext(
                    Dispatchers.IO,
                    MultiBlockCoroutine(url, DbQueryBlock(4), 10)
                ) as? String
                if (!songUrl.isNullOrEmpty()) return songUrl
            }

            // Only a null or empty doc triggers a fetch, passing retryCount along; a null fetch
            // result makes the next line return null.
            val doc = if (doc.isNullOrEmpty()) DomainExtractor.fetchHtml(retryCount, url) else doc
            val document = Jsoup.parse(doc ?: return null)

            for (e in document.select("meta[property=og:image]")) {
                var content = e.attr("content")

                // --- decode HTML entities ---
                content = Parser.unescapeEntities(content, true)

                // --- filter valid image URLs ---
                val imageUrlMatcher = "https?://[^\\s'\"<>]+?\\.(jpeg|jpg|png|gif|webp)(\\?.*)?"
                val matcher = Pattern.compile(imageUrlMatcher, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                if (matcher.matcher(content).find()) {
                    return content
                }
            }
            return null
        }
    }
}
