package downloads

/**
 * The speed-limit dialog of one download: the download model it edits, the dialog, and the
 * [DownloadSettingsCallback] told after a change is saved.
 */
class MediaType(
    val downloadModel: Any?,
    val dialog: Any?,
    val callback: Any?,
)
