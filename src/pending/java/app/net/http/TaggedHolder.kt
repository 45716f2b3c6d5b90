/*
 * Holds one target object and a kind tag, and implements many unrelated callback interfaces by
 * casting that target to whatever type each method needs. Each secondary constructor fixes both
 * the target type and the kind, so a method only works on an instance built with a matching
 * target; otherwise its cast throws a ClassCastException. The largest part is a file cache in a
 * subdirectory of the app cache directory: writeToCache writes a temp-named file, and
 * findCachedFile probes the final names, both built by cacheFileName. Other methods give a
 * lock-free priority update on an atomic state, a map that holds sanitized values, intent-sender
 * result routing to fragments, and class descriptor lookup across providers.
 */
package app.net.http

import widget.ViewRef
import app.browser.DialogBuilder
import app.core.callbacks.ClickListener
import app.core.engines.downloader.DownloadDataModel
import app.factory.ExecutorTask
import app.factory.SqliteOpenFactory
import app.ui.actions2.SettingsUiHelper
import app.ui.main.MotherActivity
import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import android.widget.TextView
import loader.AssetServiceHandle
import loader.ServiceCallbacks
import loader.ServiceFactory
import loader.ServiceHandle
import loader.ServiceProvider
import com.aio.video_downloader.R
import com.bumptech.glide.f_2
import com.bumptech.glide.load.data.d_2
import com.bumptech.glide.load.data.j_2
import com.ironsource.sdk.controller.c0_2
import fragment.FragmentHost
import database.DatabaseHelper
import download.model.DownloadEntry
import activityresult.ActivityResult
import activityresult.ResultCallback
import descriptors.ClassDescriptor
import descriptors.ClassResolver
import flow.AtomicState
import flow.StateFactory
import persistence.DatabaseWriter
import properties.PropertyHolder
import resolution.ProviderImpl
import threading.NamedFactory
import clock.PlaybackClock
import sqlite.DataFactory
import sqlite.DataWriter
import cache.CacheListener
import startup.InitCallback
import concurrent.NamedThreadFactory
import errors.InvalidStateException
import net.jalvovia.model.ContentTypeMatcher
import net.jalvovia.model.MediaType
import modules.Provider
import modules.ProviderCallback
import modules.ProviderList
import modules.ProviderUtils
import naming.ClassId
import uistate.Finished
import uistate.InProgress
import uistate.Pending
import uistate.StateConstants
import uistate.UiState
import playback.PlaybackController
import logging.LoggerConfig
import logging.LoggerHolder
import options.OptionsHost
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * target is stored untyped and cast separately in every method that uses it; kind is read only by
 * toString.
 */
class TaggedHolder
 (
    val target: Any,
    val kind: Int,
) : ServiceProvider, ServiceCallbacks, ContentTypeMatcher, ResultCallback, ClassResolver, DataFactory, CacheListener, ProviderCallback, OptionsHost {
    // Kind 19 gets an empty LinkedHashMap, which putSanitizedValues fills; every other kind gets
    // an atomic state starting at Idle, which getCurrentState and updateState read and swap.
    constructor(
        kind: Int,
    ) : this(
        if (kind == 19) {
            LinkedHashMap<String, Any>()
        } else {
            StateFactory.create(
                StateConstants.Idle
            )
        },
        kind,
    )

    constructor(host: DatabaseHelper) : this(
        host,
        6,

    )

    constructor(config: LoggerConfig, holder: LoggerHolder) : this(
        holder,
        17,

    )

    constructor(param: TextView) : this(
        ViewRef(param),
        1,

    )

    constructor(state: Context) : this(
        state.applicationContext,
       18,

    )

    // With zero core threads, an unbounded maximum and a SynchronousQueue, each submitted task is
    // handed straight to an idle thread or to a newly created one, and idle threads exit after 60
    // seconds.
    constructor(factory: NamedFactory) : this(
        ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            factory,
        ),
        8,

    )

    // Runs the init task on its own executor with at most one thread; extra tasks wait in the
    // unbounded deque, and because core timeout is allowed, the thread ends after 15 idle seconds.
    override fun initializeAsync(callback: InitCallback) {
        val threadFactory = NamedThreadFactory(
            "EmojiCompatInitializer",
            1,
        )
        val executor = ThreadPoolExecutor(
            0,
            1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque(),
            threadFactory,
        )
        executor.allowCoreThreadTimeOut(true)
        // The executor itself is passed into the task along with this holder and the callback.
        executor.execute(
            ExecutorTask(
                11,
                this,
                callback,
                executor,
            ),
        )
    }


    // Asks each provider registered for the class's package in list order and returns the first
    // non-null descriptor; providers that are not ProviderImpl are skipped, and null means no
    // provider knew the class.
    override fun findClassDescriptor(classId: ClassId): ClassDescriptor? {
        val providers = ProviderUtils.findProviders(
            target as ProviderList,
            classId.packageName,
        ) as List<Provider>

        for (candidate in providers) {
            if (candidate is ProviderImpl) {
                val descriptor = candidate.resolver.findClassDescriptor(classId)
                if (descriptor != null) {
                    return descriptor
                }
            }
        }

        return null
    }

    override fun matches(contentType: MediaType): Boolean {
        return contentType.isCompatibleWith(target as MediaType)
    }

    // Pending intent-sender records are consumed oldest first, so each result is matched to the
    // earliest request still waiting.
    override fun deliverIntentSenderResult(result: Any?) {
        result as ActivityResult
        val host = target as FragmentHost
        val info = host.pendingIntentSenders.pollFirst()
        if (info == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
        } else {
            val who = info.who
            val requestCode = info.requestCode
            val fragment =
                host.fragmentStore.findFragmentByWho(who)
            if (fragment == null) {
                Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
            } else {
                fragment.onActivityResult(requestCode, result.resultCode, result.data)
            }
        }
    }

    // fileName is ignored; every call wraps the helper's writable database in a new writer.
    override fun createFileWriter(fileName: String): DataWriter {
        return DatabaseWriter((target as DatabaseHelper).writableDatabase)
    }

    // Tries the final (non-temp) names in the order JSON, ZIP, GZIP and returns the first that
    // exists, so a JSON entry hides a ZIP or GZIP one with the same name.
    fun findCachedFile(name: String): File? {
        val file = File(
            cacheDirectory,
            cacheFileName(
                name,
                CacheFormat.JSON,
                false,
            ),
        )
        if (file.exists()) {
            return file
        }
        val file2 = File(
            cacheDirectory,
            cacheFileName(
                name,
                CacheFormat.ZIP,
                false,
            ),
        )
        if (file2.exists()) {
            return file2
        }
        val file3 = File(
            cacheDirectory,
            cacheFileName(
                name,
                CacheFormat.GZIP,
                false,
            ),
        )
        return if (file3.exists()) {
            file3
        } else null
    }

    fun getCurrentState(): UiState {
        return (target as AtomicState).value as UiState
    }

    // Both the enabled flag and the time are read under the clock lock so they come from one
    // consistent snapshot; when the clock is disabled the controller gets Long.MIN_VALUE + 1
    // instead.
    fun applyPlaybackTime() {
        val controller = target as PlaybackController
        val time: Long
        synchronized(PlaybackClock.lock) {
            time =
                if (PlaybackClock.enabled) PlaybackClock.time
                else -9223372036854775807L
        }
        controller.playbackTime = time
        controller.notifyUpdate(true)
    }

    // Recomputed on every access: a plain file blocking the directory name is deleted, then the
    // directory is created if missing, and the result of mkdirs is not checked.
    val cacheDirectory: File
        get() {
            val file = File(
                (target as SqliteOpenFactory).context.cacheDir,
                "lottie_network_cache",
            )
            if (file.isFile) {
                file.delete()
            }
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

    // Primitive arrays are stored boxed; any other unsupported type is rejected.
    fun putSanitizedValues(values: HashMap<String, Any?>) {
        // An unsupported value throws mid-loop, so the entries handled before it stay written to
        // the map.
        for (entry in values.entries) {
            val key = entry.key
            val value = entry.value
            val map = target as LinkedHashMap<String, Any?>
            var sanitized: Any?
            if (value == null) {
                sanitized = null
            } else {
                // Boxed values report their primitive Kotlin class, so an Integer matches
                // Int::class and is stored unchanged.
                val valueClass = value.javaClass
                val type = valueClass.kotlin
                if (type == Boolean::class ||
                    type == Byte::class ||
                    type == Int::class ||
                    type == Long::class ||
                    type == Float::class ||
                    type == Double::class ||
                    type == String::class ||
                    type == Array<Boolean>::class ||
                    type == Array<Byte>::class ||
                    type == Array<Int>::class ||
                    type == Array<Long>::class ||
                    type == Array<Float>::class ||
                    type == Array<Double>::class ||
                    type == Array<String>::class
                ) {
                    sanitized = value
                } else if (type == BooleanArray::class) {
                    val booleans = value as BooleanArray
                    val length = booleans.size
                    val objs = arrayOfNulls<Boolean>(length)
                    // Each primitive-array branch copies element by element into a new boxed
                    // array; for example IntArray [3, 7] is stored as Array<Int?> [3, 7].
                    for (i in 0 until length) {
                        objs[i] = booleans[i]
                    }
                    sanitized = objs
                } else if (type == ByteArray::class) {
                    val bytes = value as ByteArray
                    val length = bytes.size
                    val objs2: Array<Byte?> = arrayOfNulls(length)
                    for (j in 0 until length) {
                        objs2[j] = bytes[j]
                    }
                    sanitized = objs2
                } else if (type == IntArray::class) {
                    val ints = value as IntArray
                    val length = ints.size
                    val integers = arrayOfNulls<Int>(length)
                    for (k in 0 until length) {
                        integers[k] = ints[k]
                    }
                    sanitized = integers
                } else if (type == LongArray::class) {
                    val longs = value as LongArray
                    val length = longs.size
                    val longs0 = arrayOfNulls<Long>(length)
                    for (l in 0 until length) {
                        longs0[l] = longs[l]
                    }
                    sanitized = longs0
                } else if (type == FloatArray::class) {
                    val floats = value as FloatArray
                    val length = floats.size
                    val floats0 = arrayOfNulls<Float>(length)
                    for (n in 0 until length) {
                        floats0[n] = floats[n]
                    }
                    sanitized = floats0
                } else {
                    // DoubleArray is the last accepted case; anything else, such as a Short or a
                    // List, falls through to this exception.
                    if (type != DoubleArray::class) {
                        throw IllegalArgumentException(
                            "Key " + key + " has invalid type " + type,
                        )
                    }
                    val doubles = value as DoubleArray
                    val length = doubles.size
                    val doubles0 = arrayOfNulls<Double>(length)
                    for (index in 0 until length) {
                        doubles0[index] = doubles[index]
                    }
                    sanitized = doubles0
                }
            }
            map[key] = sanitized
        }
    }

    // Replaces finished or idle states, and in-progress ones only by a higher priority.
    fun updateState(newState: UiState) {
        val holder = target as AtomicState
        // Compare-and-set retry loop: the next state is computed from a snapshot and only
        // committed if the holder still holds that snapshot; otherwise the loop reads again and
        // retries.
        while (true) {
            val expect = holder.value
            val current = expect as UiState
            val next: UiState
            if (current is Finished) {
                next = newState
            } else if (current == StateConstants.Idle) {
                next = newState
            } else if (current is InProgress) {
                // Ties keep the current state: with current priority 2, a new state of priority 2
                // is dropped and only priority 3 or higher replaces it.
                next =
                    if (newState.priority <= current.priority) current
                    else newState
            } else {
                // A Pending state is never replaced here; any state outside the four handled cases
                // throws.
                if (current !is Pending) {
                    throw InvalidStateException(7, 0.toByte())
                }
                next = current
            }
            if (holder.compareAndSet(expect, next)) {
                return
            }
        }
    }

    @Throws(IOException::class)
    fun writeToCache(name: String, stream: InputStream, format: CacheFormat): File {
        val fileName = cacheFileName(name, format, true)
        val file = File(cacheDirectory, fileName)

        // The nested finally blocks close the input stream even when opening the output file
        // fails, and close the output even when a read or write throws.
        try {
            val fileOutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(
                        buffer,
                        0,
                        read,
                    )
                }
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

    // Checks the logger before using its tag, then asks Android whether that tag is loggable at
    // DEBUG level (3).
    val isDebugLoggable: Boolean
        get() {
            val logger = (target as LoggerHolder).logger
            LoggerHolder.checkLogger(logger)
            return Log.isLoggable(
                logger.tag,
                3,
            )
        }

    // The handle is given the target as its AssetManager and this holder as its callback object.
    override fun buildLoader(factory: ServiceFactory): ServiceHandle {
        return AssetServiceHandle(
            0,
            target as AssetManager,
            this,
        )
    }

    override fun createFetcher(manager: AssetManager, path: String): d_2 {
        return j_2(
            manager,
            path,
            0,
        )
    }

    override fun toString(): String {
        // Only kind 9 has a custom form: the holder's text followed by the key set of a map read
        // from the holder's delegate using its first listed property.
        when (kind) {
            9 -> {
                val holder = target as PropertyHolder
                val map = f_2.o(
                    holder.delegate, PropertyHolder.properties[0]
                ) as Map<String, Any>
                return holder.toString() + ": " + map.keys
            }
            else -> return super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun cacheFileName(name: String, format: CacheFormat, hasTempExt: Boolean): String {
            @Suppress("NAME_SHADOWING") var name = name

            var ext = format.extension
            if (hasTempExt) {
                ext = ".temp" + ext
            }
            // Strips every non-word character, so "a/b c.json" becomes "abcjson" before the length
            // check.
            name = name.replace("\\W+".toRegex(), "")
            // The name may use at most 242 characters minus the extension length; a longer name is
            // replaced by its 32-character lowercase hex MD5 digest, which keeps it short while
            // staying the same for the same input.
            val length = 242 - ext.length
            if (name.length > length) {
                try {
                    val instance = MessageDigest.getInstance("MD5")
                    val bytes = name.toByteArray()
                    val digest = instance.digest(bytes)
                    val sb = StringBuilder()
                    for (element in digest) {
                        sb.append(String.format("%02x", element))
                    }
                    name = sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the name is simply cut to the allowed length, so two
                    // long names sharing that prefix map to the same file.
                    name = name.substring(0, length)
                }
            }
            return c0_2.o("lottie_cache_", name, ext)
        }
    }
}
