package app.core.engines.video_parser.parsers

import web.DomainExtractor

/**
 * The video sites whose pages the site parser reads (those the home page offers, and their short
 * link hosts). A URL belongs to a site when its host is the site's domain or a subdomain of it.
 */
object SupportedSites {

    private val domains = listOf(
        "youtube.com", "youtu.be", "facebook.com", "fb.watch", "instagram.com",
        "soundcloud.com", "pinterest.com", "pin.it", "tiktok.com", "dailymotion.com", "dai.ly",
        "reddit.com", "x.com", "twitter.com", "ted.com", "vimeo.com"
    )

    /** True when url is on one of the supported sites; a URL without a host is not. */
    @JvmStatic
    fun isSupported(url: String?): Boolean {
        val host = url?.let { DomainExtractor.extractDomain(it) } ?: return false
        return domains.any { host == it || host.endsWith(".$it") }
    }

    /** True when url is itself a video file's link (its path ends in a video file's extension). */
    @JvmStatic
    fun isDirect(url: String?): Boolean {
        val path = url?.let { runCatching { java.net.URI(it).path }.getOrNull() } ?: return false
        return filetypes.FileExtensions.videos.any { path.endsWith(".$it", ignoreCase = true) }
    }

    /** Sites whose videos yt-dlp reads only with the site's login cookies. */
    private val cookieDomains = listOf("facebook.com", "fb.watch", "instagram.com", "x.com", "twitter.com")

    /** Sites that offer a download of the audio alone. */
    private val audioOnlyDomains = listOf("youtube.com", "youtu.be", "soundcloud.com")

    private fun isOn(url: String?, siteDomains: List<String>): Boolean {
        val host = url?.let { DomainExtractor.extractDomain(it) } ?: return false
        return siteDomains.any { host == it || host.endsWith(".$it") }
    }

    /** True when url is on a site whose downloads need the site's cookies. */
    @JvmStatic
    fun requiresCookies(url: String?): Boolean = isOn(url, cookieDomains)

    /** True when url is on a site that offers its audio alone. */
    @JvmStatic
    fun isAudioOnlySupported(url: String?): Boolean = isOn(url, audioOnlyDomains)

    /** YouTube, whose resolutions are looked up before the picker shows. */
    private val analysisDomains = listOf("youtube.com", "youtu.be")

    /** True when url's resolutions must be looked up (with a wait dialog) before they can be picked. */
    @JvmStatic
    fun needsAnalysis(url: String?): Boolean = isOn(url, analysisDomains)

    /** url trimmed, without its #fragment and its tracking parameters (utm_*, si, feature, igsh). */
    @JvmStatic
    fun normalizeUrl(url: String): String {
        val base = url.trim().substringBefore('#')
        val query = base.substringAfter('?', "")
        if (query.isEmpty()) return base
        val kept = query.split('&').filter { parameter ->
            val name = parameter.substringBefore('=')
            name.isNotEmpty() && !name.startsWith("utm_") && name != "si" && name != "feature" && name != "igsh"
        }
        val path = base.substringBefore('?')
        return if (kept.isEmpty()) path else "$path?${kept.joinToString("&")}"
    }
}
