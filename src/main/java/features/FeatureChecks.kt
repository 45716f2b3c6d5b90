package features

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object FeatureChecks {
    /**
     * The cloud account features talk to the server, so they are offered only while the device
     * has a network connection.
     */
    @JvmStatic
    fun isFeatureAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
