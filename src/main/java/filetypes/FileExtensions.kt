package filetypes

/**
 * File name extensions (lower case, without the dot) of each category the download lists tell
 * apart by icon.
 */
object FileExtensions {
    @JvmField
    val images = arrayOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "svg", "ico")

    @JvmField
    val audios = arrayOf("mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "wma", "amr", "mka")

    @JvmField
    val videos = arrayOf("mp4", "m4v", "mkv", "webm", "3gp", "3g2", "mov", "avi", "flv", "wmv", "mpeg", "mpg", "ts", "m3u8")

    @JvmField
    val documents = arrayOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv", "epub")

    @JvmField
    val archives = arrayOf("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "tgz")

    @JvmField
    val programs = arrayOf("apk", "xapk", "apks", "exe", "msi", "deb", "dmg", "jar")

    /** The text after the last dot of fileName, or "" when it has none. */
    @JvmStatic
    fun getExtension(fileName: String): String = fileName.substringAfterLast('.', "")
}
