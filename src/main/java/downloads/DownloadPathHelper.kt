package downloads

import app.core.engines.downloader.DownloadDataModel
import app.storage.sanitizeFileName
import java.io.File

/** Readies a download's destination before its file is written or moved there. */
object DownloadPathHelper {
    /**
     * Keeps only characters a file name may hold, and numbers the name ("1_clip.mp4") while a
     * file of that name is already in the download's folder.
     */
    @JvmStatic
    fun validateFileName(model: DownloadDataModel) {
        var name = sanitizeFileName(model.fileName)
        var number = 1
        val base = name
        while (File(model.fileDirectory, name).exists()) name = "${number++}_$base"
        model.fileName = name
    }

    /** Makes the download's folder when it is missing. */
    @JvmStatic
    fun ensureDirectory(model: DownloadDataModel) {
        File(model.fileDirectory).mkdirs()
    }
}
