package app.core.checks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.AIOApp

/**
 * Whether a web page can be opened now. [kind] names the page the caller wants to open (2 is the
 * app's official page); every kind needs a connected network.
 */
class UrlOpenCheck(val kind: Int) {

    fun isAllowed(): Boolean {
        val manager = AIOApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
