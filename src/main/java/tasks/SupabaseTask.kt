package tasks

import android.graphics.Bitmap
import app.cloud.CloudSyncManager
import app.core.AIOApp
import app.core.engines.browser.bookmarks.AIOBookmarks
import app.core.engines.browser.history.AIOHistory
import app.core.engines.objectbox.EntityFiles
import app.core.engines.settings.AIOSettings
import app.profile.store.BackgroundSuspendTask
import helpers.AppContextHolder
import io.github.jan.supabase.storage.storage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

/**
 * A Supabase job for the signed-in user, picked by kind. Kind 22 uploads a new profile picture as
 * users/<id>/profile.jpg in the "profile-pictures" bucket, replacing the old one, and returns the
 * link the profile then keeps (BackgroundSuspendTask 0 signs and stores it). Kind 20 restores the
 * user's synced bookmarks, history and settings from the cloud over the local ones, then calls
 * onSuccess, or onFailure with the error.
 */
class SupabaseTask private constructor(
    private val uniqueUserServerId: String,
    private val bitmap: Bitmap?,
    private val onSuccess: ((Any?) -> Unit)?,
    private val onFailure: ((Throwable) -> Unit)?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    constructor(uniqueUserServerId: String, bitmap: Bitmap, @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?, kind: Int) :
            this(uniqueUserServerId, bitmap, null, null, kind)

    constructor(
        uniqueUserServerId: String,
        onSuccess: (Any?) -> Unit,
        onFailure: (Throwable) -> Unit,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
        kind: Int
    ) : this(uniqueUserServerId, null, onSuccess, onFailure, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            20 -> {
                try {
                    CloudSyncManager.fetchDataModelJson(uniqueUserServerId, "AIOBookmarks")?.let {
                        val bookmarks = AppContextHolder.getAIOBookmarks()
                        bookmarks.bookmarkModels = EntityFiles.gson.fromJson(it, AIOBookmarks::class.java).bookmarkModels
                        bookmarks.updateInStorage()
                    }
                    CloudSyncManager.fetchDataModelJson(uniqueUserServerId, "AIOHistory")?.let {
                        val history = AppContextHolder.getAioHistory()
                        history.historyModels = EntityFiles.gson.fromJson(it, AIOHistory::class.java).historyModels
                        history.updateInStorage()
                    }
                    CloudSyncManager.fetchDataModelJson(uniqueUserServerId, "AIOSettings")?.let {
                        // the restored settings take the place of the local ones, under their id
                        val settings = EntityFiles.gson.fromJson(it, AIOSettings::class.java)
                        settings.id = AIOApp.settings.id
                        AIOApp.settings = settings
                        settings.updateInStorage()
                    }
                    onSuccess!!(null)
                } catch (error: Exception) {
                    onFailure!!(error)
                }
            }
            22 -> {
                val bytes = ByteArrayOutputStream().use { out ->
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    out.toByteArray()
                }
                CloudSyncManager.supabaseClient.storage.from("profile-pictures")
                    .upload("users/$uniqueUserServerId/profile.jpg", bytes) { upsert = true }
                val profile = AIOApp.getUserProfileSession()
                BackgroundSuspendTask(0, profile, {}, null).invoke()
                return profile.profileImageFileLink.ifEmpty { null }
            }
        }
        return null
    }
}
