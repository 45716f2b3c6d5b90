package update

/**
 * The latest release as the update server lists it: its version name, the APK link, the change
 * log link, the publish date, and the APK's SHA-256 hex digest in [version].
 */
data class VersionInfo(
    val latestVersion: String?,
    val url: String?,
    val changelogUrl: String?,
    val publishedDate: String?,
    val version: String?
)
