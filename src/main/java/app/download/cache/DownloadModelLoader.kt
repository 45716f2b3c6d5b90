/*
 * Restores a DownloadDataModel by first trying the ".dat" snapshot in the app's files directory
 * through readBinaryModel. It falls back to deserializing the JSON descriptor only when that
 * snapshot is missing or cannot be read. Both successful paths call updateInStorage, and a failure
 * there is logged and ignored, so the model is still returned. A snapshot that cannot be decoded
 * is deleted, which sends later calls straight to the JSON file.
 */
package app.download.cache

import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import serialization.registry.SerializerRegistry
import java.io.ByteArrayInputStream
import java.io.File

/** Static loader for [DownloadDataModel], backed by a binary snapshot with a JSON fallback. */
object DownloadModelLoader {
    
    /** Loads a model from its JSON descriptor, preferring the binary snapshot. */
    @JvmStatic
    fun restoreModel(downloadDataModelJSONFile: File): DownloadDataModel? {
        DownloadDataModel.logger.d { "loadModelFromSavedJSONFile ${downloadDataModelJSONFile.absolutePath}" }
        val filesDir: File = AppContextHolder.getAppContext().filesDir
        // The snapshot name comes from the JSON file's name but always resolves in filesDir, not
        // in the JSON file's directory: "42_download.json" maps to filesDir/"42_download.dat".
        val expectedBinFileName = downloadDataModelJSONFile.nameWithoutExtension + ".dat"
        val binFile = File(filesDir, expectedBinFileName)

        try {
            // Tracks whether the model was restored from the binary snapshot
            var shouldLoadFromJSON = false
            var downloadDataModel: DownloadDataModel? = null

            if (binFile.exists()) {
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile is trying to load binary dat format downloaded file -> [${binFile.name}]" }
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile trying to load dat file from ${binFile.absolutePath}" }
                // A null here means the snapshot could not be decoded or cast, and readBinaryModel
                // has already tried to delete it, so control falls through to the JSON path.
                downloadDataModel = readBinaryModel(binFile)
                if (downloadDataModel != null) {
                    DownloadDataModel.logger.d { "loadModelFromSavedJSONFile -> Successfully loaded binary dat model for ${binFile.name}" }
                    try {
                        // Storage is refreshed with the loaded model before it is returned; an
                        // exception here does not stop the return.
                        downloadDataModel.updateInStorage()
                    } catch (e: Exception) {
                        DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: updateInStorage failed ${e.message}" }
                    }
                    // The flag is set only right after a non-null load, so the check below returns
                    // the snapshot model and the JSON file is never read.
                    shouldLoadFromJSON = true
                } else {
                    DownloadDataModel.logger.d { "loadModelFromSavedJSONFile -> Something went wrong trying to load binary dat format downloaded file -> [${binFile.name}]" }
                }
            }

            if(shouldLoadFromJSON) {
                if (downloadDataModel != null) return downloadDataModel
            }

            DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: is trying to read the JSON model file: ${downloadDataModelJSONFile.name}" }
            // A missing or unreadable JSON file throws here and ends in the catch below, which
            // returns null.
            val stringInfo = downloadDataModelJSONFile.readText(Charsets.UTF_8)
            DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: is converting JSON data to model object" }
            // The JSON text is re-encoded as UTF-8 bytes because the deserializer takes an input
            // stream rather than a string.
            val byteInputStream = ByteArrayInputStream(stringInfo.encodeToByteArray())
            val modelDeserialized: DownloadDataModel? =
                AIOApp.appModules.deserialize(byteInputStream, DownloadDataModel::class.java)
            if (modelDeserialized != null) {
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile[1]: Success to load the download model from ${downloadDataModelJSONFile.name}" }
                try {
                    modelDeserialized.updateInStorage()
                } catch (e: Exception) {
                    DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: updateInStorage failed ${e.message}" }
                }
            } else {
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile[2]: Failed to load ${downloadDataModelJSONFile.name}" }
            }
            // A null result from the deserializer is returned as is, and no file is deleted on
            // this path.
            return modelDeserialized
        } catch (e2: Exception) {
            // Any other failure in this method deletes the
            // snapshot, so a later call goes straight to the JSON file.
            DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: Failed to load JSON model ${e2.message}" }
            try {
                // By this point the snapshot is either absent or already rejected by
                // readBinaryModel, so deleting it only removes what is left of it.
                binFile.delete()
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: delete binFile from loadModelFromSavedJSONFile" }
            } catch (e3: Exception) {
                DownloadDataModel.logger.d { "loadModelFromSavedJSONFile: failed to delete binFile" }
            }
            return null
        }
        
    }

        /**
     * Reads a [DownloadDataModel] from its serialized binary form on disk.
     *
     * @param binFile the `.dat` file previously written by [DownloadDataModel.saveToBinaryFormat].
     * @return the deserialized model, or `null` if the file doesn't exist or can't be read.
     */
    @JvmStatic
    fun readBinaryModel(binFile: File): DownloadDataModel? {
        DownloadDataModel.logger.d { "readBinaryModel ${binFile.absolutePath}" }
        // Besides being logged, a missing file is the only null return that does not try to delete
        // anything.
        if (!binFile.exists()) {
            DownloadDataModel.logger.d { "readBinaryModel ${binFile.absolutePath}: file not found" }
            return null
        }
        return try {
            DownloadDataModel.logger.d { "readBinaryModel: reading the file bytes" }
            val fileBytes = binFile.readBytes()
            DownloadDataModel.logger.d { "readBinaryModel: decoding the file bytes" }
            // The bytes are decoded into a generic object first, and its type is checked only by
            // the cast below.
            val decoded = SerializerRegistry.gson.asObject(fileBytes)
            DownloadDataModel.logger.d { "readBinaryModel: casting the decoded object" }
            // A null or differently typed decode result makes this cast throw, so it is handled
            // like a corrupt file.
            val model = decoded as DownloadDataModel
            DownloadDataModel.logger.d { "readBinaryModel: loaded model from ${binFile.name}" }
            model
        } catch (e: Exception) {
            DownloadDataModel.logger.d { "readBinaryModel: Failed to load binary model ${e.message}" }
            try {
                // Removing the unreadable snapshot means the next restoreModel call skips it and
                // reads the JSON descriptor directly.
                binFile.delete()
                DownloadDataModel.logger.d { "readBinaryModel: deleted corrupt model file ${binFile.name}" }
            } catch (e1: Exception) {
                DownloadDataModel.logger.d { "readBinaryModel: failed to delete corrupt model file" }
            }
            null
        }
    }
}
