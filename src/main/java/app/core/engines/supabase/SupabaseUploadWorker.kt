/*
 * Uploads one data model's JSON as a WorkManager job and turns the outcome into a WorkManager
 * Result. doWork checks the model name, then takes the JSON from a file path if one is given,
 * otherwise from an inline string. Missing or unreadable data ends the job with a failure, not a
 * retry. The data then goes to CloudSyncManager.scheduleCloudUpload, and doWork suspends on a
 * CompletableDeferred that the success or failure callback completes.
 */
package app.core.engines.supabase

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CompletableDeferred
import java.io.File
import java.io.IOException
import app.download.ui.ActivityJobRegistry
import app.cloud.CloudSyncManager

/**
 * SupabaseUploadWorker
 *
 * Background worker that uploads a data model's JSON, read from a file or from the
 * input data, through the cloud sync manager.
 */
class SupabaseUploadWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    private val logger = ActivityJobRegistry(SupabaseUploadWorker::class.java)

    override suspend fun doWork(): Result {
        return try {

            // A missing or blank name fails outright, because a work request's input data is fixed
            // and a retry would see the same value.
            val dataModelName = inputData.getString("data_model_name")

            if (dataModelName == null || dataModelName.isBlank()) {
                logger.debugIt("Invalid data_model_name in input data")
                return Result.failure()
            }

            // Retrieve user ID (may be empty)
            val uniqueUserServerId =
                inputData.getString("unique_user_server_id") ?: ""

            // Read JSON data from file or string
            val jsonFilePath =
                inputData.getString("data_model_json_file_path")
            // A non-blank path takes priority, so the inline string is ignored whenever a path is
            // given, even if that file is absent.
            val jsonString = if (jsonFilePath != null && jsonFilePath.isNotBlank()) {
                // Read from file
                val jsonFile = File(jsonFilePath)
                if (!jsonFile.exists()) {
                    logger.debugIt("JSON file not found: $jsonFilePath")
                    return Result.failure()
                }
                try {
                    jsonFile.readText()
                } catch (e: IOException) {
                    logger.debugIt("Failed to read JSON file: ${e.message}")
                    return Result.failure()
                }
            } else {
                // Fallback to direct string
                inputData.getString("data_model_json_string")
            }

            if (jsonString == null || jsonString.isBlank()) {
                logger.debugIt("Invalid JSON data")
                return Result.failure()
            }


            val uploadWithoutUserId =
                inputData.getBoolean("upload_without_user_id", false)

            logger.debugIt("Processing upload for data model: $dataModelName (without user ID: $uploadWithoutUserId)")

            // Check if worker is stopped
            if (isStopped) {
                // A stop request before the upload starts returns retry, so WorkManager can
                // reschedule the work instead of recording it as failed.
                return Result.retry()
            }

            val deferredResult = CompletableDeferred<Boolean>()
            // onFailed sets this before it completes the deferred, so it is already assigned when
            // await returns false.
            var deferredError: Throwable? = null

            CloudSyncManager.scheduleCloudUpload(
                uploadWithoutUserId = uploadWithoutUserId,
                uniqueUserServerId = uniqueUserServerId,
                dataModelName = dataModelName,
                dataJsonString = jsonString,
                onSuccessful = { response ->
                    deferredResult.complete(true)
                },
                onFailed = { error ->
                    deferredError = error
                    deferredResult.complete(false)
                }
            )

            // Await the result from the callbacks
            val success = deferredResult.await()

            if (success) {
                logger.debugIt("Successfully uploaded $dataModelName")

                // Clean up JSON file after successful upload
                if (jsonFilePath != null && jsonFilePath.isNotBlank()) {
                    // The file is deleted only after a success, so a retry can read it again. The
                    // boolean result of delete is ignored.
                    File(jsonFilePath).delete()
                }
                Result.success()
            } else {
                // A failure reported through the callback retries whatever the error is.
                val errorMessage = deferredError?.message ?: "Unknown error"
                logger.debugIt("Error uploading: $errorMessage")
                Result.retry()
            }
        } catch (e: Throwable) {
            // Anything thrown in the try block lands here. It retries only if the message contains
            // network, timeout or connection, in any case. For example, "Connection reset"
            // retries, while a null message fails.
            logger.debugIt("Error uploading: ${e.message}" )
            // Retry on network-related failures
            if (e.message?.contains("network", ignoreCase = true) == true ||
                e.message?.contains("timeout", ignoreCase = true) == true ||
                e.message?.contains("connection", ignoreCase = true) == true
            ) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
