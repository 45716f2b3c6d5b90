package app.core.engines.video_parser.parsers

import org.jsoup.Jsoup

/** Titles and file names of the videos the parsers found. */
object ParserRegistry {
    private val reservedCharacters = Regex("[/\\\\:*?\"<>|\\p{Cntrl}]")
    private val nonPortableCharacters = Regex("[^A-Za-z0-9._-]")

    /**
     * The title of the video page at [url] (its og:title, else its <title> without the
     * " - YouTube" ending); empty when the page cannot be read or has no title.
     */
    @JvmStatic
    fun parseYoutubeVideoTitleFromUrl(url: String): String {
        return try {
            val document = Jsoup.connect(url).timeout(10_000).get()
            val ogTitle = document.selectFirst("meta[property=og:title]")?.attr("content").orEmpty()
            ogTitle.ifEmpty { document.title().removeSuffix(" - YouTube") }.trim()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The file name (without extension) of a download of [format] of [info]: the title and the
     * resolution. Characters a file name may not hold become "_"; with [strict], every character
     * other than a letter, digit, '.', '_' or '-' does.
     */
    @JvmStatic
    fun buildFileName(info: VideoInfo, format: VideoFormat, strict: Boolean): String {
        val title = info.videoTitle.orEmpty().ifBlank { "video" }
        val name = if (format.formatResolution.isEmpty()) title else "${title}_${format.formatResolution}"
        val cleaned = if (strict) {
            nonPortableCharacters.replace(name, "_").replace(Regex("_+"), "_").trim('_', '.')
        } else {
            reservedCharacters.replace(name, "_").trim()
        }
        return cleaned.ifEmpty { "video" }.take(200)
    }
}
