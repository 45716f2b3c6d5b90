package media.mp4

/** File-name extensions (without the dot) of the media kinds the app plays. */
object MediaExtensions {
    @JvmField
    val videoExtensions = arrayOf(
        "mp4", "m4v", "mkv", "webm", "3gp", "3g2", "mov", "avi", "flv", "wmv", "mpg", "mpeg", "ts", "m2ts"
    )

    @JvmField
    val audioExtensions = arrayOf(
        "mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "wma", "amr", "mka"
    )
}
