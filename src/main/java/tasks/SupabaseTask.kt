package tasks

import android.graphics.Bitmap
import app.cloud.CloudSyncManager
import app.core.AIOApp
import app.profile.store.BackgroundSuspendTask
import io.github.jan.supabase.storage.storage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

/**
 * A Supabase job for the signed-in user, picked by kind. Kind 22 uploads a new profile picture as
 * users/<id>/profile.jpg in the "profile-pictures" bucket, replacing the old one, and returns the
 * link the profile then keeps (BackgroundSuspendTask 0 signs and stores it). Kind 20 restores the
 * user's synced data models (CloudSyncManager.syncAllDataModels).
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
            20 -> CloudSyncManager.syncAllDataModels(uniqueUserServerId, onSuccess!!, onFailure!!)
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
