/*
 * Derives a device identifier by hashing the ANDROID_ID, build properties and package names with
 * SHA-256, and caches it in a companion field shared by all instances. The same class also acts as
 * a provider that returns the ConnectivityManager and creates a ServiceConnection.
 */
package device

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import app.core.AIOApp
import convert.ValueConverter
import loader.ServiceConnection
import loader.ServiceFactory
import loader.ServiceHandle
import loader.ServiceProvider
import provider.ContextProvider
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DeviceIdProvider(
    @JvmField val context:Context
): ServiceProvider, ContextProvider {

    constructor(app:AIOApp):this(app.applicationContext)

    companion object {
        /** Device id shared by all instances once computed. */
        @Volatile
        @JvmField
        var cachedDeviceId:String? = null
    }

    /**
     * Returns a SHA-256 based id built from the ANDROID_ID, device properties and package names,
     * computed once and then cached.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getDeviceId(): String {
        // The volatile read skips the lock once a value exists, and the re-check inside the lock
        // stops a second thread on this instance from hashing again.
        cachedDeviceId?.let { return it }
        synchronized(this) {
            cachedDeviceId?.let { return it }
            // A null, blank or matching value becomes "fallback", so those devices share the same
            // first field.
            val raw = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?.takeIf { it.isNotBlank() && it != "9774d56d682e549c" } ?: "fallback"

            val fingerprint = listOf(
                raw,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.BOARD,
                context.packageName,
                "com.aio.video_downloader"
            ).joinToString("|")

            val bs = MessageDigest.getInstance("SHA-256")
                .digest(fingerprint.toByteArray())
            // Each of the 32 digest bytes is turned into text by ValueConverter(14), and the
            // pieces are joined with no separator.
            val reversedInts = bs.joinToString("", transform = ValueConverter(14))
            cachedDeviceId = reversedInts
            return reversedInts
        }
    }
    override fun get(): Any? {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    }

    override fun createService(factory: ServiceFactory): ServiceHandle {
        return ServiceConnection(context,1)
    }
}
