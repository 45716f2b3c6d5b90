package app.core.engines.video_parser.parsers

/**
 * Markers that stream links of DRM systems carry in their path or query (Widevine, PlayReady,
 * FairPlay and the common "drm" license parameters).
 */
private val DRM_MARKERS = listOf("widevine", "playready", "fairplay", "/drm/", "drm=", "license=", "licenseurl=")

/**
 * True when the link points at a DRM-protected stream, which the app cannot download.
 */
fun String.containsDrmProtectedStreams(): Boolean {
    val lower = lowercase()
    return DRM_MARKERS.any { lower.contains(it) }
}
