package app.ui.main.fragments.browser.webengine

/**
 * A video link found on a web page: its URL, whether it is an HLS playlist, how many resolutions
 * it offers, the chosen resolution, the duration and the cached media info text (empty while none
 * was fetched). Absent text values are kept as empty strings.
 */
class VideoUrlInfo(
    fileUrl: String?,
    var isM3U8: Boolean,
    var totalResolutions: Int,
    fileResolution: String?,
    var fileDuration: Long,
    infoCached: String?,
) {
    var fileUrl: String = fileUrl ?: ""
    var fileResolution: String = fileResolution ?: ""
    var infoCached: String = infoCached ?: ""
}
