/*
 * Relocates a completed download's file to another folder and saves the new location. run picks
 * the target folder by variant and rewrites the model's fileDirectory. It then lets
 * DownloadPathHelper adjust the name and create the folder, copies the file with overwrite,
 * deletes the old copy and saves the model. After a move the listener is posted through
 * CoroutineRunner; when the status is not 4, only callback is posted.
 */
package app.download.cache

import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import downloads.DownloadFolders
import downloads.DownloadPathHelper
import app.download.ui.CoroutineRunner

/**
 * Variant 0 sets defaultDownloadLocation to 1 and resolves the folder from global settings. Any
 * other value sets it to 2 and prefers userSelectedDownloadDir.
 */
class MoveDownloadJob(
    private val variant: Int,
    private val downloadModel: DownloadDataModel,
    private val callback: suspend () -> Unit,
    private val listener: () -> Unit
) {
    suspend fun run() {
        when (variant) {
            0 -> {
                val dmd = this.downloadModel
                if (dmd.status == 4) {
                    dmd.globalSettings.defaultDownloadLocation = 1
                    // This is read before fileDirectory changes, so it still names the current
                    // file; the later getDestinationFile call gives the new location.
                    val oldPath = dmd.getDestinationFile()
                    val privateFolder: String? = DownloadFolders.resolvePath(dmd.globalSettings, AIOApp.instance)
                    val newDirPath = if (privateFolder != null) {
                        privateFolder
                    } else {
                        null
                    }
                    // A null or empty resolved path drops through to the data-directory fallback
                    // below.
                    if (newDirPath != null) {
                        var path = newDirPath
                        if (path.length != 0) {
                            dmd.fileDirectory = path
                            DownloadPathHelper.validateFileName(dmd)
                            DownloadPathHelper.ensureDirectory(dmd)
                            // If copyTo throws, run exits before delete, so the original file
                            // stays and the model is not saved.
                            oldPath.copyTo(dmd.getDestinationFile(), true)
                            oldPath.delete()
                            dmd.updateInStorage()
                            CoroutineRunner.execute { listener() }
                            return
                        }
                    }
                    // Falls back to the app's data directory
                    var path3 = AIOApp.instance.dataDir.absolutePath
                    dmd.fileDirectory = path3
                    DownloadPathHelper.validateFileName(dmd)
                    DownloadPathHelper.ensureDirectory(dmd)
                    oldPath.copyTo(dmd.getDestinationFile(), true)
                    oldPath.delete()
                    dmd.updateInStorage()
                    CoroutineRunner.execute { listener() }
                    return
                }
                CoroutineRunner.execute { callback() }
            }

            else -> {
                val dmd2 = this.downloadModel
                if (dmd2.status == 4) {
                    dmd2.globalSettings.defaultDownloadLocation = 2
                    val sourceFile2 = dmd2.getDestinationFile()
                    val pubDirPath = DownloadFolders.resolvePath(null, AIOApp.instance)
                    val customPath = dmd2.globalSettings.userSelectedDownloadDir
                    // An empty userSelectedDownloadDir selects the resolved public folder; for
                    // example, "" gives pubDirPath.
                    dmd2.fileDirectory =
                        if (customPath.length != 0) customPath else pubDirPath
                    DownloadPathHelper.validateFileName(dmd2)
                    DownloadPathHelper.ensureDirectory(dmd2)
                    sourceFile2.copyTo(dmd2.getDestinationFile(), true)
                    sourceFile2.delete()
                    dmd2.updateInStorage()
                    CoroutineRunner.execute { listener() }
                    return
                }
                CoroutineRunner.execute { callback() }
            }
        }
    }
}
