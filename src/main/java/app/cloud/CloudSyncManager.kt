package app.cloud

import androidx.work.BackoffPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.core.AIOApp
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.history.AIOHistory
import app.core.engines.objectbox.EntityFiles
import app.core.engines.settings.AIOSettings
import app.core.engines.supabase.SupabaseUploadWorker
import app.database.ServiceFactory
import helpers.AppContextHolder
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's link to its Supabase backend: the one client (auth, database and storage), the
 * uploads of the app's JSON data models (one row per user and model in the data_models table, and
 * one per download record, sent by SupabaseUploadWorker), their restore, and the crash and
 * feedback reports.
 *
 * The server address and key are settings (see ServiceFactory selector 19): the string resources
 * text_supabase_client_key (the URL) and text_supabase_client_anon_key; the system property
 * "aio.supabase.url", when set, takes the URL's place. Building the client makes no network call.
 */
object CloudSyncManager {

    @JvmField
    val instance: CloudSyncManager = this

    /** Table that holds the uploaded data models: user_id, data_model_name, data_model_json. */
    private const val DATA_MODELS_TABLE = "data_models"

    /** Table that holds the crash reports and the users' feedback. */
    private const val REPORTS_TABLE = "crash_reports_and_feedbacks"

    private val syncScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Screens that show account or sync state, each paired with its class name; a screen removes
     * its own entry when its view goes away.
     */
    @JvmField
    val listeners: MutableList<Pair<String, androidx.fragment.app.Fragment>> =
        java.util.concurrent.CopyOnWriteArrayList()

    @JvmStatic
    fun registerListener(fragment: androidx.fragment.app.Fragment) {
        listeners.add(Pair(fragment.javaClass.name, fragment))
    }

    /** The client is built once a process, on first use, by ServiceFactory selector 19. */
    @JvmField
    var clientHolder = lazy(ServiceFactory(19))

    @get:JvmName("supabaseClient")
    val supabaseClient: SupabaseClient
        get() = clientHolder.value as SupabaseClient

    @JvmStatic
    fun getSupabaseClient(): SupabaseClient = supabaseClient

    /**
     * Sends the upload (upsertDataModel) off the main thread and returns at once.
     * SupabaseUploadWorker sends its uploads here.
     */
    fun scheduleCloudUpload(
        uploadWithoutUserId: Boolean,
        uniqueUserServerId: String?,
        dataModelName: String,
        dataJsonString: String,
        onSuccessful: (Any?) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        syncScope.launch {
            upsertDataModel(uploadWithoutUserId, uniqueUserServerId, dataModelName, dataJsonString, onSuccessful, onFailed)
        }
    }

    /**
     * Saves dataJsonString as the row of dataModelName for the user (or "anonymous"), replacing
     * the earlier one; a download's record is a row of its own. A blank user id is only accepted
     * when uploadWithoutUserId is set. Exactly one callback is called.
     */
    suspend fun upsertDataModel(
        uploadWithoutUserId: Boolean,
        uniqueUserServerId: String?,
        dataModelName: String,
        dataJsonString: String,
        onSuccessful: (Any?) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        try {
            val owner = if (uniqueUserServerId.isNullOrBlank()) {
                if (!uploadWithoutUserId) {
                    throw IllegalStateException("No user id for the upload of $dataModelName")
                }
                "anonymous"
            } else uniqueUserServerId
            val row = buildJsonObject {
                put("user_id", owner)
                put("data_model_name", dataModelName)
                put("data_model_json", dataJsonString)
            }
            val table = supabaseClient.from(DATA_MODELS_TABLE)
            val response = if (dataModelName == "DownloadDataModel") table.insert(row) else table.upsert(row) {
                onConflict = "user_id,data_model_name"
            }
            onSuccessful(response)
        } catch (error: Throwable) {
            onFailed(error)
        }
    }

    /**
     * Writes dataJsonString to its own file and hands it to SupabaseUploadWorker, which sends it
     * and retries a failed upload later; the file is deleted once it is sent.
     * onSuccessful gets the work request's id, onFailed the error when the work can't be queued.
     */
    fun scheduleDataModelUpload(
        uploadWithoutUserId: Boolean,
        uniqueUserServerId: String?,
        dataModelName: String,
        dataJsonString: String,
        onSuccessful: (Any?) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        try {
            val folder = File(AppContextHolder.getAppContext().filesDir, "cloud_uploads").apply { mkdirs() }
            val jsonFile = File(folder, "${dataModelName}_${System.nanoTime()}.json")
            jsonFile.writeText(dataJsonString)
            val request = OneTimeWorkRequestBuilder<SupabaseUploadWorker>()
                .setInputData(
                    workDataOf(
                        "data_model_name" to dataModelName,
                        "unique_user_server_id" to (uniqueUserServerId ?: ""),
                        "data_model_json_file_path" to jsonFile.absolutePath,
                        "upload_without_user_id" to uploadWithoutUserId
                    )
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .addTag(dataModelName)
                .build()
            WorkManager.getInstance(AppContextHolder.getAppContext()).enqueue(request)
            onSuccessful(request.id)
        } catch (error: Throwable) {
            onFailed(error)
        }
    }

    /**
     * Restores the user's synced bookmarks, history and settings from the cloud over the local
     * ones, then calls onSuccess, or onFailure with the error.
     */
    @JvmStatic
    suspend fun syncAllDataModels(uniqueUserServerId: String, onSuccess: (Any?) -> Unit, onFailure: (Throwable) -> Unit) {
        try {
            fetchDataModelJson(uniqueUserServerId, "AIOBookmarks")?.let {
                val bookmarks = AppContextHolder.getAIOBookmarks()
                bookmarks.bookmarkModels = EntityFiles.gson.fromJson(it, AIOBookmarks::class.java).bookmarkModels
                bookmarks.updateInStorage()
            }
            fetchDataModelJson(uniqueUserServerId, "AIOHistory")?.let {
                val history = AppContextHolder.getAioHistory()
                history.historyModels = EntityFiles.gson.fromJson(it, AIOHistory::class.java).historyModels
                history.updateInStorage()
            }
            fetchDataModelJson(uniqueUserServerId, "AIOSettings")?.let {
                // the restored settings take the place of the local ones, under their id
                val settings = EntityFiles.gson.fromJson(it, AIOSettings::class.java)
                settings.id = AIOApp.settings.id
                AIOApp.settings = settings
                settings.updateInStorage()
            }
            onSuccess(null)
        } catch (error: Exception) {
            onFailure(error)
        }
    }

    /** The JSON last uploaded as dataModelName for the user, or null when there is none. */
    @JvmStatic
    suspend fun fetchDataModelJson(uniqueUserServerId: String, dataModelName: String): String? {
        val rows = supabaseClient.from(DATA_MODELS_TABLE).select {
            filter {
                eq("user_id", uniqueUserServerId)
                eq("data_model_name", dataModelName)
            }
        }.decodeList<JsonObject>()
        return rows.firstOrNull()?.get("data_model_json")?.jsonPrimitive?.content
    }

    /**
     * Sends a crash report (a stack trace) or the user's feedback as a row of the reports table,
     * with the user's id when signed in. Exactly one callback is called, off the main thread.
     */
    fun sendCrashReportOrFeedback(
        report: String,
        isCrashReport: Boolean,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        syncScope.launch {
            try {
                val row = buildJsonObject {
                    put("report_type", if (isCrashReport) "crash" else "feedback")
                    put("user_id", AIOApp.userProfile?.uniqueUserServerId.orEmpty())
                    put("report", report)
                }
                supabaseClient.from(REPORTS_TABLE).insert(row)
                onSuccess()
            } catch (error: Throwable) {
                onError(error)
            }
        }
    }

    /**
     * Saves name as the signed-in user's full_name, then in the local profile; onSuccess gets the
     * updated user.
     */
    @JvmStatic
    suspend fun updateUserName(name: String, onSuccess: (Any?) -> Unit, onFailure: () -> Unit) {
        try {
            val user = supabaseClient.auth.updateUser {
                data = buildJsonObject { put("full_name", name) }
            }
            AIOApp.getUserProfileSession().apply {
                userFullName = name
                updateInStorage()
            }
            onSuccess(user)
        } catch (_: Exception) {
            onFailure()
        }
    }
}
