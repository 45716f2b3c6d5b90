package network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's shared HTTP client. One instance keeps one connection pool and dispatcher for all
 * calls.
 */
object HttpClientProvider {

    @JvmStatic
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }
}
