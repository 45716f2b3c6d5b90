package app.download.cache

import app.core.engines.downloader.RemoteFileInfo
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

/** Reads what the server tells about a file before it is downloaded. */
object FileInfoFetcher {

    /**
     * Asks for the first byte of [url] (following redirects) and reads the size, name, checksum
     * and range support from the answer. A 206 answer means parts and resume are supported.
     */
    @JvmStatic
    fun fetch(url: URL): RemoteFileInfo {
        val info = RemoteFileInfo()
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.instanceFollowRedirects = true
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("Range", "bytes=0-")
            val code = connection.responseCode
            if (code == 401 || code == 403) info.isFileForbidden = true
            if (code >= 400) {
                info.errorMessage = "HTTP $code"
                return info
            }
            val partial = code == HttpURLConnection.HTTP_PARTIAL
            val acceptRanges = connection.getHeaderField("Accept-Ranges")
            val rangesSupported = partial || "bytes".equals(acceptRanges, ignoreCase = true)
            info.isSupportsResume = rangesSupported
            info.isSupportsMultipart = rangesSupported

            // "bytes 0-99/1234" gives the full size even for a partial answer.
            val contentRange = connection.getHeaderField("Content-Range")
            val totalFromRange = contentRange?.substringAfterLast('/', "")?.toLongOrNull()
            info.fileSize = totalFromRange ?: connection.contentLengthLong.coerceAtLeast(0L)

            info.fileName = fileNameOf(connection.getHeaderField("Content-Disposition"), connection.url)
            info.fileChecksum = connection.getHeaderField("Content-MD5")
                ?: connection.getHeaderField("ETag")?.trim('"')
                ?: ""
        } finally {
            connection.disconnect()
        }
        return info
    }

    private fun fileNameOf(contentDisposition: String?, finalUrl: URL): String {
        if (contentDisposition != null) {
            val star = Regex("filename\\*=(?:UTF-8'')?([^;]+)", RegexOption.IGNORE_CASE).find(contentDisposition)
            if (star != null) return URLDecoder.decode(star.groupValues[1].trim('"', ' '), "UTF-8")
            val plain = Regex("filename=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(contentDisposition)
            if (plain != null) return plain.groupValues[1].trim()
        }
        val last = finalUrl.path.substringAfterLast('/')
        return if (last.isEmpty()) "" else URLDecoder.decode(last, "UTF-8")
    }
}
