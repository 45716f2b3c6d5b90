package helpers

import app.core.engines.downloader.DownloadDataModel
import java.io.File

/** Where a download's file goes: its category folder and a name not taken yet. */
object UrlResolver {
    private val numberPrefix = Regex("^(\\d+)_")

    /**
     * Points the model at the folder the settings choose; with the folder catalog on, at the
     * category folder inside it ("AIO Videos", "AIO Sounds", ...), which is made when missing.
     */
    @JvmStatic
    fun updateSmartCatalogDir(model: DownloadDataModel) {
        model.refreshUpdatedDownloadFolder()
        if (!model.globalSettings.downloadAutoFolderCatalog) return
        val categoryName = model.getUpdatedCategoryName()
        val categoryDir = File(model.fileDirectory, categoryName)
        if (!categoryDir.exists()) categoryDir.mkdirs()
        model.fileCategoryName = categoryName
        model.fileDirectory = categoryDir.absolutePath
    }

    /**
     * Renames the model while its destination file exists, by a counter in front of the name:
     * "a.mp4" becomes "1_a.mp4", and a taken "1_a.mp4" becomes "2_a.mp4".
     */
    @JvmStatic
    fun renameIfFileExists(model: DownloadDataModel) {
        while (model.getDestinationFile().exists()) {
            val match = numberPrefix.find(model.fileName)
            val number = match?.groupValues?.get(1)?.toIntOrNull()
            model.fileName = if (number != null) {
                val counter = number + 1
                "${counter}_${numberPrefix.replace(model.fileName, "")}"
            } else {
                "1_${model.fileName}"
            }
        }
    }
}
