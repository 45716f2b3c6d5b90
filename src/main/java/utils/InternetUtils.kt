package utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.AIOApp

/** Whether the connected network actually reaches the internet. */
object InternetUtils {
    /** True when the system has validated the active network's internet access. */
    @JvmStatic
    fun isInternetConnected(): Boolean {
        val manager = AIOApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val network = manager.activeNetwork ?: return false
        val caps = manager.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
