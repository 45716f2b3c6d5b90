package app.download.cache

import androidx.documentfile.provider.DocumentFile
import app.core.engines.downloader.DownloadDataModel
import helpers.AppContextHolder
import app.core.jobs.RecordRemovalTask
import app.storage.documentExists as canReadDocument
import app.storage.writeTo as writeInternalFile
import app.core.tasks.TaskRunner

/** Writes and removes the `_download.dat` and `_download.json` pair for one model. */
fun runModelPersistence(caseId: Int, model: DownloadDataModel) {
    // caseId 0 deletes the model's files and database record. Any other value saves the model.
    if (caseId == 0) {
        val appDataRoot: DocumentFile = AppContextHolder.getDataFolder()
        // This name has no downloadId, so deleting any model removes the same shared file.
        val mergedData = appDataRoot.findFile("merged_data_binary.dat")
        val jsonFile = appDataRoot.findFile("${model.downloadId}_download.json")
        val dataFile = appDataRoot.findFile("${model.downloadId}_download.dat")
        val cookieFile = appDataRoot.findFile("${model.downloadId}_cookies.txt")
        val thumbnailFile = appDataRoot.findFile("${model.downloadId}_download.jpg")
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.json" }
        // findFile returns null when nothing matches, so canReadDocument is checked before each
        // delete to skip absent files.
        if (canReadDocument(jsonFile)) {
            jsonFile?.delete()
            DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.json" }
        }
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.dat" }
        if (canReadDocument(dataFile)) {
            dataFile?.delete()
            DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.dat" }
        }
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.jpg" }
        if (canReadDocument(thumbnailFile)) {
            thumbnailFile?.delete()
            DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_download.jpg" }
        }
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_cookies.txt" }
        if (canReadDocument(cookieFile)) {
            cookieFile?.delete()
            DownloadDataModel.logger.d { "deleteRelatedFiles -> ${model.downloadId}_cookies.txt" }
        }
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> merged_data_binary.dat" }
        if (canReadDocument(mergedData)) {
            mergedData?.delete()
            DownloadDataModel.logger.d { "deleteRelatedFiles -> merged_data_binary.dat" }
        }
        
        DownloadDataModel.logger.d { "deleteRelatedFiles -> model.deleteAllTempDownloadedFiles()" }
        model.deleteAllTempDownloadedFiles(appDataRoot)
        
        // The downloaded file itself is removed only when defaultDownloadLocation is 1. Other
        // values leave it in place.
        if (model.globalSettings.defaultDownloadLocation == 1) {
            DownloadDataModel.logger.d { "deleteRelatedFiles -> model.destinationDocumentFile.delete()" }
            val destinationFileDocument = model.destinationDocumentFile
            if (canReadDocument(destinationFileDocument)) {
                destinationFileDocument.delete()
                DownloadDataModel.logger.d { "deleteRelatedFiles -> model.destinationDocumentFile.delete()" }
            }
        }

        // Removes the model's record from the database
        synchronized(DownloadRepository::class.java) {
            val id = model.id
            try {
                // Locking on the DownloadRepository class serializes this removal with the save
                // transaction. A failed removal is logged, and the files above stay deleted.
                DownloadRepository.boxStore.runInTx(RecordRemovalTask(id, 1))
            } catch (th: Exception) {
                DownloadDataModel.logger.e("deleteRelatedFiles -> record removal failed: ${th.message}")
                return
            }
        }
        DownloadDataModel.logger.d { "deleteRelatedFiles -> DOCUMENT_API App data related files successfully deleted" }
    } else {
        // Saving is skipped only when both fileName and fileURL are empty. Either one alone is
        // enough to persist the model.
        if (model.fileName.isEmpty() && model.fileURL.isEmpty()) {
            DownloadDataModel.logger.d { "saveToStorage -> has cancelled the downloadModel saving request. because there is no download key saved in it" }
            return
        }
        
        DownloadDataModel.logger.d { "saveToStorage -> next step try to save the fileUrl" }
        
        // 1. Save the cookie file if it's available
        model.saveCookiesIfAvailable()
        
        // 2. Clean the model
        model.cleanTheModelBeforeSavingToStorage()
        
        // 3. Process the main file
        
        DownloadDataModel.logger.d { "saveToStorage -> next step try to save it to the binary format file" }
        
        // 3.1 Save model to binary format
        model.saveToBinaryFormat("${model.downloadId}_download.dat")
        // The .dat snapshot is written before the JSON file, and restoreModel prefers it whenever
        // it decodes.
        DownloadDataModel.logger.d { "saveToStorage -> next step try to convert the model to json" }

        // 3.2 Save the .json file
        val modelJSON = model.convertClassToJSON()
        DownloadDataModel.logger.d { "saveToStorage -> json is ready to save ${modelJSON.length}" }
        
        // 3.3 Create the .json file and save its data to it
        writeInternalFile("${model.downloadId}_download.json", modelJSON)

        // Update the database row after the .json file got written
        synchronized(DownloadRepository::class.java) {
            try {
                // The database row is updated last, under the same class lock as record removal.
                // A failure is logged, and the files already written remain.
                DownloadRepository.boxStore.runInTx(TaskRunner(model, 7))
            } catch (th2: Exception) {
                DownloadDataModel.logger.e("saveToStorage -> database update failed: ${th2.message}")
                return
            }
        }
        
        DownloadDataModel.logger.d { "saveToStorage -> has saved the downloadModel" }
    }
}
