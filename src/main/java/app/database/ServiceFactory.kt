package app.database

import app.cloud.CloudSyncManager
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import app.download.cache.DownloadRepository
import app.util2.StringUtils
import com.aio.video_downloader.R
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.SharedPreferencesSessionManager
import helpers.AppContextHolder
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.serializer
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit

// Each selector value produces a different lazily created value.
class ServiceFactory(private val selector: Int) : () -> Any? {

    /**
     * Selectors 2 to 20 each map to one value, and any other selector yields null. Each call builds
     * a new value except where a shared instance is returned.
     */
    override fun invoke(): Any? {
        return when (selector) {
            2 -> String.serializer()
            3 -> Int.serializer()
            4 -> Long.serializer()
            5 -> Boolean.serializer()
            6 -> ByteArraySerializer()
            10 -> DownloadRepository.boxStore.boxFor(DownloadDataModel::class.java)
                .also { DownloadRepository.boxStore }
            11 -> DownloadRepository.boxStore.boxFor(VideoInfo::class.java)
                .also { DownloadRepository.boxStore }
            12 -> DownloadRepository.boxStore.boxFor(VideoFormat::class.java)
                .also { DownloadRepository.boxStore }
            13 -> DownloadRepository.boxStore.boxFor(RemoteFileInfo::class.java)
                .also { DownloadRepository.boxStore }
            14 -> DownloadRepository.boxStore.boxFor(AIOSettings::class.java)
                .also { DownloadRepository.boxStore }
            15 -> Unit
            16 -> Unit
            17 -> {
                // Connect attempts give up after 5 seconds and reads after 10 seconds; HTTP/2 and
                // HTTP/1.1 are offered, and at most 16 requests run at once.
                val dispatcher = Dispatcher()
                dispatcher.maxRequests = 16
                OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .dispatcher(dispatcher)
                    .build()
            }
            19 -> {
                val supabaseUrl = System.getProperty("aio.supabase.url")
                    ?: StringUtils.getAppString(R.string.text_supabase_client_key)
                val anonKey = StringUtils.getAppString(R.string.text_supabase_client_anon_key)
                // The auth (session store), database and storage plugins are installed. The
                // session is kept in the app's SharedPreferences, as on Android.
                createSupabaseClient(supabaseUrl, anonKey) {
                    install(Auth) {
                        sessionManager = SharedPreferencesSessionManager(AppContextHolder.getAppContext())
                    }
                    install(Postgrest)
                    install(Storage)
                }
            }
            // Touches CloudSyncManager.instance, then returns Unit.
            20 -> {
                CloudSyncManager.instance
                Unit
            }
            else -> null
        }
    }
}
