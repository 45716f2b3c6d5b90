package downloads

import app.core.engines.downloader.DownloadDataModel
import app.storage.sanitizeFileName
import shared.AppServices
import java.io.File

/** Readies a download's destination before its file is written or moved there. */
object DownloadPathHelper {
    /**
     * Keeps only characters a file name may hold, and numbers the name ("1_clip.mp4") while a
     * file of that name is already in the download's folder, or another listed download of that
     * folder (whose file may not be written yet) has it.
     */
    @JvmStatic
    fun validateFileName(model: DownloadDataModel) {
        var name = sanitizeFileName(model.fileName)
        var number = 1
        val base = name
        val listed = AppServices.getDownloadSystem().downloadModels
            .filter { it !== model && it.fileDirectory == model.fileDirectory }.map { it.fileName }
        while (File(model.fileDirectory, name).exists() || name in listed) name = "${number++}_$base"
        model.fileName = name
    }

    /** Makes the download's folder when it is missing. */
    @JvmStatic
    fun ensureDirectory(model: DownloadDataModel) {
        File(model.fileDirectory).mkdirs()
    }
}
