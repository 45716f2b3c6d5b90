/*
 * Works out a title and an image URL for a url. Music titles come from a lookup on the IO
 * dispatcher for music.youtube domains; otherwise they come from the og:title meta tag, read
 * either from the title argument parsed as HTML or from a fetched page, and exceptions become
 * null. fetchBackgroundTitle queues its work through SharedCache.runLimited.
 */
package app.core.metadata

import app.core.engines.video_parser.parsers.OgImageParser
import app.core.callbacks.MultiBlockCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import continuation.DbQueryBlock
import app.profile.store.BackgroundSuspendTask
import web.DomainExtractor

internal class TitleFetcher(private val url: String, private val title: String?) {

    suspend fun fetchMusicTitle(): String? {
        return try {
            // Case-insensitive substring match; a null domain becomes empty and so takes the
            // page-title path.
            if (DomainExtractor.extractDomain(this.url).orEmpty().contains("music.youtube", true)) {
                val action = DbQueryBlock(5)

                val musicTitle = withContext(Dispatchers.IO, MultiBlockCoroutine(this.url, action, 11)) as String?
                if (musicTitle != null && musicTitle.isNotEmpty()) {
                    return "${musicTitle}_Youtube_Music_Audio"
                } else {
                    return fetchPageTitle()
                }
            } else {
                return fetchPageTitle()
            }
        } catch (exception: Exception) {
            null
        }
    }

    private fun fetchPageTitle(): String? {
        return try {
            val finalUrl = this.title ?: DomainExtractor.fetchHtml(6, this.url)
            if (finalUrl != null) {
                val doc = Jsoup.parse(finalUrl)
                val metaTag = doc.selectFirst("meta[property=og:title]")
                // No og:title tag gives null; a tag without a content attribute gives an empty
                // string.
                metaTag?.attr("content")
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun fetchBackgroundTitle() {
        val videoTitle = this.title
        val domain = try {
            DomainExtractor.extractDomain(this.url)
        } catch (e: Exception) {
            null
        }
        if (domain != null) {
            // A null title returns early and the trimmed title becomes the key; nothing runs while
            // SharedCache.cacheDir is still null.
            val urlKey = videoTitle?.trim()?.toString() ?: return
            val outputDir = SharedCache.cacheDir
            if (outputDir != null) {
                SharedCache.runLimited(BackgroundSuspendTask(5, domain, urlKey, outputDir))
            }
        }
    }

    suspend fun fetchImageUrl(): String? {
        return OgImageParser.findImageUrl(this.url, this.title, 4)
    }
}
