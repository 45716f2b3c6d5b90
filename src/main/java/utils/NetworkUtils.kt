package utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.core.AIOApp

/** Connection state as the system reports it. */
object NetworkUtils {
    private fun capabilities(): NetworkCapabilities? {
        val manager = AIOApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return null
        return manager.getNetworkCapabilities(manager.activeNetwork ?: return null)
    }

    /** True when some network (Wi-Fi, mobile, ethernet, ...) is connected. */
    @JvmStatic
    fun isNetworkAvailable(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** True when the active network is Wi-Fi. */
    @JvmStatic
    fun isWifiEnabled(): Boolean =
        capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}
