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
 * A Supabase storage job for the signed-in user, picked by kind. Kind 22 uploads a new profile
 * picture as users/<id>/profile.jpg in the "profile-pictures" bucket, replacing the old one, and
 * returns the link the profile then keeps (BackgroundSuspendTask 0 signs and stores it).
 */
class SupabaseTask(
    private val uniqueUserServerId: String,
    private val bitmap: Bitmap,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            22 -> {
                val bytes = ByteArrayOutputStream().use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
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
