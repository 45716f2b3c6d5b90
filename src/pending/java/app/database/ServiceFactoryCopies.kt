/*
 * Builds a value on demand, chosen by the selector fixed at construction. Selectors 1, 7, 8, 9 and
 * the fallback yield serializers or descriptors, 17 assembles an HTTP client through its builder,
 * and 18 gathers platform information. Selector 0 looks up a reflected method, and the other
 * branches construct their result afresh on each call. The two secondary constructors keep none of
 * their arguments and only fix the selector at 1 or 16. Selector 16 has no branch of its own and,
 * like any unlisted selector, falls to the fallback serializer.
 */
package app.database

import android.database.sqlite.SQLiteTransactionListener
import android.os.Build
import android.os.CancellationSignal
import app.cloud.CloudSyncManager
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.settings.AIOSettings
import app.core.engines.video_parser.parsers.VideoFormat
import app.core.engines.video_parser.parsers.VideoInfo
import app.download.cache.DownloadCacheItem
import app.download.cache.DownloadRepository
import app.net.http.SizedBuffer
import app.supabase.postgrest.PostgrestClient
import app.util2.StringUtils
import auth.SessionStore
import base.UnitValue
import builtins.BooleanSerializer
import builtins.ByteArraySerializer
import builtins.IntSerializer
import builtins.LongSerializer
import builtins.StringSerializer
import collect.ArrayAdapters
import collect.ArrayUtils
import collect.ListUtils
import com.aio.video_downloader.R
import compression.CompressionPlugin
import dates.Month
import dates.WeekDay
import defaults.DefaultSerializer
import descriptors.ClassSerialBuilder
import descriptors.ElementDescriptor
import descriptors.PolymorphicDescriptor
import descriptors.SerialKind
import functions.Supplier
import java.util.Collections
import java.util.concurrent.TimeUnit
import levels.LogLevel
import net.jalvovia.HttpClient
import net.jalvovia.HttpClientBuilder
import net.jalvovia.HttpProtocol
import network.NetworkConfig
import serializers.DateTimeSerializer
import serializers.EnumSerializer
import serializers.LazySerializer
import serializers.ObjectValueSerializer
import supabase.ConfigSnapshot
import supabase.DefaultLogLevel
import supabase.Frame
import supabase.PlatformInfo
import supabase.SupabaseClient
import supabase.SupabaseConfig
import threads.ThreadPoolConfig

/*
 * The library roles that were merged into ServiceFactory in the first commit: kotlinx-serialization
 * and ktor lazy serializer holders (0, 1, 7, 8, 9, else), an OkHttp client built through a copy of
 * its builder (17) and ktor's platform lookup (18). ServiceFactory keeps the app's own selectors and
 * builds 2 to 6 and 17 with the real libraries. These wait here for their library types.
 */
class ServiceFactoryCopies(private val selector: Int) : Supplier<Any?> {

    /**
     * The serializer argument is not stored, so this constructor only selects branch 1.
     */
    constructor(serializer: ObjectValueSerializer) : this(1)

    /**
     * Neither argument is stored, and selector 16 reaches the fallback branch.
     */
    constructor(item: DownloadCacheItem, key: String) : this(16)

    override fun invoke(): Any? {
        return when (selector) {
            0 -> {
                try {
                    // The result is null both when the stored method is absent and when the lookup
                    // throws, for example NoSuchMethodException when the return type lacks that
                    // four-argument overload.
                    val holder = SettingsBackup.sessionMethod
                    val method = holder.value as java.lang.reflect.Method?
                    // Looks up the beginTransaction overload on the method's return type
                    method?.returnType?.getDeclaredMethod(
                        "beginTransaction",
                        java.lang.Integer.TYPE,
                        SQLiteTransactionListener::class.java,
                        java.lang.Integer.TYPE,
                        CancellationSignal::class.java
                    )
                } catch (unused: Throwable) {
                    null
                }
            }
            1 -> {
                val kind = SerialKind.OBJECT
                val elements = arrayOf<ElementDescriptor>()
                // The descriptor is named kotlin.Unit, is of OBJECT kind and has no elements, so
                // the element list passed on is empty and size comes only from the builder's
                // element names.
                if (strings.StringUtils.isBlank("kotlin.Unit")) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (kind == SerialKind.CLASS) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                ClassSerialBuilder("kotlin.Unit").let { subDescriptor ->
                    val size = subDescriptor.elementNames.size
                    ArrayUtils.toList(elements).let { list ->
                        PolymorphicDescriptor("kotlin.Unit", kind, size, list, subDescriptor) as Any?
                    }
                }
            }
            // Each call builds a new serializer over every constant returned by values().
            7 -> EnumSerializer("io.ktor.util.date.WeekDay", WeekDay.values())
            8 -> EnumSerializer("io.ktor.util.date.Month", Month.values())
            9 -> DefaultSerializer()
            17 -> {
                NetworkConfig.shared
                val builder = HttpClientBuilder()
                builder.followRedirects = true
                builder.followSslRedirects = true
                // The list starts as HTTP_2 then HTTP_1_1 and is copied into a mutable list, so
                // the checks and the SPDY_3 removal below can work on it.
                val protocolList = ListUtils.toMutableList(
                    ArrayAdapters.asList(
                        arrayOf<HttpProtocol>(
                            HttpProtocol.HTTP_2,
                            HttpProtocol.HTTP_1_1
                        )))
                // Traced with the list above: the first check passes through HTTP_1_1, the second
                // and third pass because H2_PRIOR_KNOWLEDGE and HTTP_1_0 are absent, and the null
                // check finds none, so no IllegalArgumentException is thrown.
                require(protocolList.contains(HttpProtocol.H2_PRIOR_KNOWLEDGE) ||
                        protocolList.contains(HttpProtocol.HTTP_1_1)) {
                    "protocols must contain h2_prior_knowledge or http/1.1: $protocolList".toString()
                }
                require(!protocolList.contains(HttpProtocol.H2_PRIOR_KNOWLEDGE) ||
                        protocolList.size <= 1) {
                    "protocols containing h2_prior_knowledge cannot use other protocols: $protocolList".toString()
                }
                require(!protocolList.contains(HttpProtocol.HTTP_1_0)) {
                    "protocols must not contain http/1.0: $protocolList".toString()
                }
                require(!(protocolList as List<HttpProtocol?>).contains(null)) { "protocols must not contain null" }
                protocolList.remove(HttpProtocol.SPDY_3)
                // routeCache is reset only when the new list differs from the builder's current
                // protocols, and the list stored afterwards is read-only.
                if (protocolList != builder.protocols) {
                    builder.routeCache = null
                }
                builder.protocols = Collections.unmodifiableList(protocolList)
                builder.connectTimeout(5L, TimeUnit.SECONDS)
                builder.readTimeout(10L, TimeUnit.SECONDS)
                TimeUnit.MINUTES
                val sizedBuffer = SizedBuffer(20)
                builder.connectionPool = sizedBuffer
                val threadPool = ThreadPoolConfig()
                synchronized(threadPool) {
                }
                ThreadPoolConfig.refresh(threadPool, null, null, null, 7)
                synchronized(threadPool) {
                    // The pool is handed to the builder only after maxRequests is set to 16 under
                    // its lock.
                    threadPool.maxRequests = 16
                }
                ThreadPoolConfig.refresh(threadPool, null, null, null, 7)
                synchronized(threadPool) {
                }
                synchronized(threadPool) {
                }
                builder.threadPool = threadPool
                HttpClient(builder)
            }
            18 -> {
                try {
                    PlatformInfo.shared
                    Build.VERSION.RELEASE
                    PlatformInfo()
                } catch (exc: Exception) {
                    val channel = DefaultLogLevel.channel
                    val level = LogLevel.ERROR
                    val current = channel.minLevel as LogLevel?
                    if (level.compareTo(current ?: DefaultLogLevel.defaultLevel) >= 0) {
                        channel.log(
                            level,
                            exc,
                            "Failed to get OS information, please report this issue"
                        )
                    }
                    null
                }
            }
            else -> DateTimeSerializer(LazySerializer.instance, 0)
        }
    }
}
