package app.cloud

import app.database.ServiceFactory
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.storage.storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The app's link to its Supabase backend: the one client (auth, database and storage) and the
 * uploads of the app's JSON data models.
 *
 * The server address and key are settings (see ServiceFactory selector 19): the string resources
 * text_supabase_client_key (the URL) and text_supabase_client_anon_key; the system property
 * "aio.supabase.url", when set, takes the URL's place. Building the client makes no network call.
 */
object CloudSyncManager {

    @JvmField
    val instance: CloudSyncManager = this

    /** Bucket that holds the uploaded data-model JSON files. */
    private const val DATA_MODELS_BUCKET = "data-models"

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

    /** The client is built once, on first use, by ServiceFactory selector 19. */
    private val clientHolder = lazy(ServiceFactory(19))

    @get:JvmName("supabaseClient")
    val supabaseClient: SupabaseClient
        get() = clientHolder.value as SupabaseClient

    @JvmStatic
    fun getSupabaseClient(): SupabaseClient = supabaseClient

    /**
     * Uploads dataJsonString as <user id or "anonymous">/<dataModelName>.json to the data-models
     * bucket, replacing an earlier upload. A blank user id is only accepted when
     * uploadWithoutUserId is set. Exactly one callback is called, off the main thread.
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
            try {
                val owner = if (uniqueUserServerId.isNullOrBlank()) {
                    if (!uploadWithoutUserId) {
                        throw IllegalStateException("No user id for the upload of $dataModelName")
                    }
                    "anonymous"
                } else uniqueUserServerId
                val response = supabaseClient.storage.from(DATA_MODELS_BUCKET)
                    .upload("$owner/$dataModelName.json", dataJsonString.encodeToByteArray()) {
                        upsert = true
                    }
                onSuccessful(response)
            } catch (error: Throwable) {
                onFailed(error)
            }
        }
    }

    /** The name DownloadManager uses for scheduleCloudUpload. */
    fun scheduleDataModelUpload(
        uploadWithoutUserId: Boolean,
        uniqueUserServerId: String?,
        dataModelName: String,
        dataJsonString: String,
        onSuccessful: (Any?) -> Unit,
        onFailed: (Throwable) -> Unit
    ) = scheduleCloudUpload(
        uploadWithoutUserId, uniqueUserServerId, dataModelName, dataJsonString, onSuccessful, onFailed
    )

    /**
     * Sends a crash report (a stack trace) or the user's feedback. Exactly one callback is called,
     * off the main thread.
     */
    fun sendCrashReportOrFeedback(
        report: String,
        isCrashReport: Boolean,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) = scheduleCloudUpload(
        true, null, (if (isCrashReport) "crash_report_" else "feedback_") + System.currentTimeMillis(),
        report, { onSuccess() }, onError
    )

    /** Saves name as the signed-in user's full_name; onSuccess gets the updated user. */
    suspend fun updateUserName(name: String, onSuccess: (Any?) -> Unit, onFailure: () -> Unit) {
        try {
            val user = supabaseClient.auth.updateUser {
                data = buildJsonObject { put("full_name", name) }
            }
            onSuccess(user)
        } catch (_: Exception) {
            onFailure()
        }
    }
}
