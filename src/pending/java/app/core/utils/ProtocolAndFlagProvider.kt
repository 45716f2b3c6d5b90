/*
 * Gathers unrelated callback implementations behind one class whose kind field picks the behaviour
 * only in create and getFlagValue; every other method ignores it. Flag reads go through the five
 * shared companion instances, kinds 25 to 29, each returning a value of one type (Boolean, String,
 * Int, String, Long). The companion also holds helpers for HTTP protocol lists, GET connections
 * and load-error retry and fallback choices. It also holds a lock-guarded switch that turns
 * tracking off. Apart from that TrackingState switch, no method keeps state between calls.
 */
package app.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.util.Log

import app.json.adapters.ObjectCreator
import app.loader.MultiBuffer

import bitmappool.BitmapPool

import buffer.SegmentBuffer

import buffers.BufferCache

import com.google.android.gms.internal.measurement.d3_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.pg_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.u3
import com.google.android.gms.internal.measurement.v3_2

import datasource.CleartextNotPermittedException
import datasource.DataSourceException
import datasource.InvalidResponseCodeException

import decoding.DecodeCallbacks

import dynamite.ModuleVersions
import dynamite.VersionPolicy

import encoding.RequestContext
import encoding.ResourceEncoder

import extractor.FragmentLifecycleListener
import extractor.OutputSink
import extractor.SeekTable

import factory.InstanceProvider

import flags.FlagRegistry
import flags.FlagSupplier

import gif.BufferHolder

import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import loghelpers.NoOpLogger

import logging.Logger
import logging.LoggerProvider

import app.net.http.HttpErrorReader
import net.jalvovia.HttpProtocol

import parsing.ParserException

import pools.PoolFactory

import profiling.DiagnosticsCallback

import resource.Payload

import tracking.TrackingState

import upstream.FallbackOptions
import upstream.FallbackSelection
import upstream.UnexpectedLoadException

class ProtocolAndFlagProvider(@JvmField val kind: Int) : DiagnosticsCallback, ObjectCreator, InstanceProvider, ResourceEncoder, LoggerProvider, DecodeCallbacks, OutputSink, VersionPolicy, PoolFactory, FlagSupplier {

    /**
     * Building it from a Context gives kind 21, which getFlagValue handles in its final branch
     * (returning a Long) and create answers with a new empty list.
     */
    constructor(context: Context) : this(21)

    /**
     * Accepts the bitmap and does nothing with it or with the pool.
     */
    override fun acceptBitmap(bitmap: Bitmap, pool: BitmapPool) {}

    // 0: neither module is available, -1: the local module wins, 1: the remote module wins
    override fun checkPermission(context: Context, str: String, versions: ModuleVersions): pg_2 {
        val result = pg_2()

        result.a = versions.getLocalVersion(context, str)
        result.b = versions.getRemoteVersion(
            context,
            str,
            true
        )

        // Worked example: local 4 and remote 7 give c = 1; local 7 and remote 7 give -1, since a
        // tie favours the local side; local 0 and remote 0 give 0.
        result.c = if (result.a == 0 && result.b == 0) {
            0
        } else if (result.a >= result.b) {
            -1
        } else {
            1
        }
        return result
    }

    /**
     * Kind 2 throws IllegalArgumentException; any other kind, flag instances included, returns a
     * fresh empty mutable list on each call, so callers never share one.
     */
    override fun create(): Any {
        when (kind) {
            2 -> throw IllegalArgumentException("Internal DSL-JSON error. Should not be used for deserialization")
            else -> return mutableListOf<Any>()
        }
    }

    override fun encodeToFile(obj: Any, file: File, options: RequestContext): Boolean {
        // The cast chain requires the payload to wrap a BufferHolder; anything else fails with
        // ClassCastException before the try, so it never becomes a false return.
        val buffer = (obj as Payload).get() as BufferHolder
        var success = false
        try {
            // asReadOnlyBuffer gives a view with its own position and limit, so writing the file
            // neither moves the decoder's raw data buffer nor can change its contents.
            BufferCache.writeToFile(buffer.state.frameLoader.gifDecoder.rawData.asReadOnlyBuffer(), file)
            success = true
        } catch (e: IOException) {
            // On IOException the method returns false and logs the warning only when the
            // GifEncoder tag is loggable at WARN.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }

        return success
    }

    /**
     * Every name gets the same shared no-op logger; the argument does not change the result.
     */
    override fun getEmptyResult(s: String): Logger {
        return NoOpLogger.INSTANCE
    }

    override fun getFlagValue(): Any {
        when (kind) {
            // The BOOLEAN_FLAG instance returns a Boolean, cast from the value read.
            25 -> {
                val holder = t3_2.b.a.a_5 as u3
                val enabled = v3_2.a.get() as Boolean
                return enabled
            }
            26 -> {
                val registered = FlagRegistry.flags
                val holder = q3_2.b.a.a_5 as r3_2
                return s3_2.a.get() as String
            }
            27 -> {
                val registered = FlagRegistry.flags
                d3_2.b.get()
                // The Long read here is narrowed with toInt, so a value outside the Int range
                // would wrap around.
                return (f3_2.a.f(68, 10000L, "measurement.upload.max_conversions_per_day").get() as Long).toInt()
            }
            28 -> {
                val registered = FlagRegistry.flags
                d3_2.b.get()
                return f3_2.a.h(44, "measurement.sgtm.service_upload_apps_list", "").get() as String
            }

            else -> {
                val registered = FlagRegistry.flags
                d3_2.b.get()
                return f3_2.a.f(41, 1800000L, "measurement.sgtm.batch.retry_interval").get() as Long
            }
        }
    }

    /**
     * Always reports one image, whatever the options.
     */
    override fun getImageCount(options: RequestContext): Int {
        return 1
    }

    override fun logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun logInstallResult(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Codes 6, 7 and 8 log at error level with data as the Throwable, which must then be null
        // or a Throwable; every other code logs at debug level, and unlisted codes such as 9 or 12
        // log an empty message.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
            return
        }
        Log.e("ProfileInstaller", message, data as Throwable?)
    }

    override fun onComplete() {}

    /**
     * Maps result code 7 to 6 and every other code to 3; these are the numeric values of Android's
     * Log.ERROR and Log.DEBUG.
     */
    fun logPriorityForResult(code: Int): Int {
        if (code == 7) {
            return 6
        } else {
            return 3
        }
    }

    /**
     * Each of the three throwing overrides rejects every call with UnsupportedOperationException,
     * whatever its arguments.
     */
    override fun throwUnsupported() {
        throw UnsupportedOperationException()
    }

    override fun throwUnsupportedConfigure(seekTable: SeekTable) {
        throw UnsupportedOperationException()
    }

    override fun throwUnsupportedCreate(id: Int, type: Int): FragmentLifecycleListener {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * Shared instances that getFlagValue dispatches on, so a caller picks the flag by choosing
         * the instance rather than by passing an argument.
         */
        @JvmField val BOOLEAN_FLAG: ProtocolAndFlagProvider = ProtocolAndFlagProvider(25)
        @JvmField val STRING_FLAG: ProtocolAndFlagProvider = ProtocolAndFlagProvider(26)
        @JvmField val INT_FLAG: ProtocolAndFlagProvider = ProtocolAndFlagProvider(27)
        @JvmField val STRING_LIST_FLAG: ProtocolAndFlagProvider = ProtocolAndFlagProvider(28)
        @JvmField val LONG_FLAG: ProtocolAndFlagProvider = ProtocolAndFlagProvider(29)

        @JvmStatic
        fun toProtocolStrings(protocols: List<HttpProtocol>): ArrayList<String> {
            // Drops every HTTP_1_0 entry and keeps the rest in order, duplicates included, before
            // mapping them to their protocol names; an empty input gives an empty list.
            val filtered = arrayListOf<HttpProtocol>()
            repeat(protocols.size) {
                if (protocols[it] != HttpProtocol.HTTP_1_0) {
                    filtered.add(protocols[it])
                }
            }

            return ArrayList(filtered.map { it.protocolName })
        }

        @JvmStatic
        @Throws(EOFException::class)
        fun serializeProtocols(protocols: List<HttpProtocol>): ByteArray {
            val buffer = SegmentBuffer()
            repeat(toProtocolStrings(protocols).size) {
                val protocol = toProtocolStrings(protocols)[it]
                // Each name becomes one length byte followed by its UTF-8 text; the length is the
                // character count, so a four-character ASCII name takes 5 bytes.
                buffer.writeByte(protocol.length)
                buffer.writeUtf8(protocol)
            }
            // Reading buffer.size bytes drains everything written; an empty list, or one holding
            // only HTTP_1_0, yields an empty array.
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(url: String): HttpErrorReader {
            val c = URL(url).openConnection() as HttpURLConnection
            c.requestMethod = "GET"
            // Connecting here means URL and network failures surface as IOException from this
            // method, including MalformedURLException from the URL constructor, before any reader
            // exists.
            c.connect()
            return HttpErrorReader(c)
        }

        @JvmStatic
        fun retryDelayFor(fallbackOptions: FallbackOptions, loadErrorInfo: MultiBuffer): FallbackSelection? {
            // The stored error must be null or an IOException for this cast; a null error, or any
            // exception other than InvalidResponseCodeException, falls through to null.
            val exception = loadErrorInfo.error as IOException?
            if (exception is InvalidResponseCodeException) {
                val responseCode = exception.responseCode
                if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 ||
                    responseCode == 500 || responseCode == 503
                ) {
                    // Fallback type 1 with 300000L is preferred, and type 2 with 60000L is tried
                    // only when type 1 is unavailable; a 404 with only type 2 available gives type
                    // 2, while a 502 gives null because it is not listed.
                    if (fallbackOptions.isAvailable(1)) {
                        return FallbackSelection(1, 300000L)
                    }
                    if (fallbackOptions.isAvailable(2)) {
                        return FallbackSelection(2, 60000L)
                    }
                }
            }
            return null
        }

        // -9223372036854775807L marks "no retry"
        @JvmStatic
        fun getRetryDelay(loadErrorInfo: MultiBuffer): Long {
            val error: Throwable? = loadErrorInfo.error as IOException?
            return when {
                // These four error types never retry and return the marker at once, without
                // looking at causes.
                error is ParserException || error is FileNotFoundException || error is CleartextNotPermittedException || error is UnexpectedLoadException -> -9223372036854775807L
                else -> {
                    val defaultReason = DataSourceException.DEFAULT_REASON
                    var cause: Throwable? = error
                    while (cause != null) {
                        // reason 2008 anywhere in the cause chain is not retried
                        if (cause is DataSourceException && cause.reason == 2008) {
                            return -9223372036854775807L
                        }
                        cause = cause.cause
                    }
                    // Otherwise the delay grows by 1000 per step of loadErrorInfo.size and stops
                    // at 5000: size 1 gives 0, size 3 gives 2000, size 9 gives 5000.
                    minOf((loadErrorInfo.size - 1) * 1000, 5000).toLong()
                }
            }
        }

        @JvmStatic
        fun markFailed(errorMessage: String) {
            // Writing under TrackingState.lock keeps the change ordered with other code that reads
            // or writes enabled under the same lock.
            synchronized(TrackingState.lock) {
                TrackingState.enabled = false
            }
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // On a thread without a Looper, myLooper returns null, so the result there is false.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }
}
