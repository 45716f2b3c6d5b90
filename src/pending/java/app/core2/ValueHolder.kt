/*
 * Wraps one untyped value and implements several unrelated interfaces over it, with each method
 * casting the value to the type it needs. The secondary constructor picks the backing object by an
 * integer kind, and the MediaService constructor creates a kiosk map. Calling a method whose cast
 * does not match the held value throws ClassCastException, so each instance works only with the
 * methods that fit its kind. Some methods share state: trackScreen writes the last screen and its
 * time, and hasCache and shouldRefresh read them back.
 */
package app.core2

import analytics.AnalyticsFlags
import analytics.AnalyticsHost
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import backup.SettingsBackup
import checks.Checks
import clients.StoreClient
import com.bumptech.glide.e_2
import concurrency.Blocking
import creators.Creator
import definitions.Definition
import entries.KioskEntry
import errors.ExtractionException
import extractors.KioskExtractor
import flags.IntFlags
import iteration.SplitIterator
import keys.KeyUpdater
import kiosks.BrowseKiosk
import kiosks.DefaultKiosk
import kiosks.MovieKiosk
import kiosks.VideoKiosk
import linkfactories.KioskLinks
import links.LinkFactory
import loaders.UrlLoader
import metadata.MetadataVersion
import models.BoundedCache
import models.ServiceFactory
import models.ServiceHandle
import models.ServiceProvider
import names.ClassIdentifier
import nodes.NodeSink
import queries.QueryHandler
import queries.QueryHost
import queries.QueryKey
import records.Record
import registry.DefinitionRegistry
import results.ClassResult
import schema.SchemaKey
import services.Kiosk
import services.MediaService
import sessions.Session
import setup.StoreSetup
import storage.DataStore
import strings.NumberParser
import text.TextOptions
import text.TextSplitter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

class ValueHolder(@JvmField val value: Any?) :
    ServiceProvider, KeyUpdater, SettingsBackup, QueryHandler, Creator {

    /**
     * Feeds the given bytes and then the long's eight bytes, in the buffer's big-endian order by
     * default, into the digest. This relies on kind 5, which gives an 8-byte buffer.
     */
    override fun updateDigest(bArr: ByteArray, obj: Any?, messageDigest: MessageDigest) {
        val l = obj as Long
        messageDigest.update(bArr)
        val byteBuffer = value as ByteBuffer
        // The buffer is shared between calls, so the lock and the position reset keep putLong
        // writing at bytes 0–7; without the reset, a second call would overflow the buffer.
        synchronized(byteBuffer) {
            (byteBuffer as Buffer).position(0)
            messageDigest.update(byteBuffer.putLong(l.toLong()).array())
        }
    }

    /**
     * Only index 0 passes the check, and its offset is always 0.
     */
    override fun getOffset(i2: Int): Long {
        Checks.checkArgument(i2 == 0)
        return 0
    }

    @Throws(Exception::class)
    fun registerKiosk(kiosk: Kiosk?, part: LinkFactory?, str: String?) {
        @Suppress("UNCHECKED_CAST")
        val kiosks = value as HashMap<String?, KioskEntry>
        // Duplicate types are rejected rather than replaced; a null type is an ordinary key in the
        // HashMap.
        if (kiosks[str] != null) throw Exception("Kiosk with type $str already exists.")
        kiosks[str] = KioskEntry(kiosk, part)
    }

    /**
     * Flags are only ever added; passing false leaves the set unchanged.
     */
    fun updateFlag(i2: Int, z: Boolean) {
        val flags = value as IntFlags
        if (z) flags.add(i2)
    }

    override fun query(hVar: QueryKey?): Any? {
        return (value as QueryHost).delegate.resolve(hVar)
    }

    /**
     * Records are keyed on their first ID, so the first record with that ID wins, and a record
     * with no IDs is dropped.
     */
    fun putIfAbsentById(record: Record) {
        @Suppress("UNCHECKED_CAST")
        val byId = value as LinkedHashMap<Long, Record>
        val ids = record.ids
        if (ids.isNotEmpty() && !byId.containsKey(ids[0])) byId[record.ids[0]] = record
    }

    @Throws(ExtractionException::class)
    fun find(str: String?): KioskExtractor {
        // An unregistered type throws before any URL is built.
        val entry = (value as HashMap<*, *>)[str] as KioskEntry?
            ?: throw ExtractionException("No kiosk found with the type: $str")
        val kiosk = entry.factory
        val c = entry.linkFactory
        Objects.requireNonNull(str, "ID cannot be null")
        val m = c.getUrl(str)
        Collections.unmodifiableList(Collections.emptyList<Any>())
        // Each kiosk type builds its own extractor.
        return when (kiosk.type) {
            0 -> BrowseKiosk(
                kiosk.service,
                KioskLinks.browseLinks.fromUrl(m),
                "UC4R8DWoMoI7CAwX8_LjQHig",
                "EgdsaXZldGFikgEDCKEK"
            )
            1 -> BrowseKiosk(
                kiosk.service,
                KioskLinks.podcastLinks.fromUrl(m),
                "FEpodcasts_destination",
                "qgcCCAM%3D"
            )
            2 -> BrowseKiosk(
                kiosk.service,
                KioskLinks.channelLinks.fromUrl(m),
                "UCOpNcN46UbXVtpKMrmU4Abg",
                "Egh0cmVuZGluZw%3D%3D"
            )
            3 -> MovieKiosk(kiosk.service, KioskLinks.movieLinks.fromUrl(m), "TRENDING_MOVIES")
            4 -> VideoKiosk(kiosk.service, KioskLinks.videoLinks.fromUrl(m), "TRENDING_VIDEOS")
            else -> DefaultKiosk(kiosk.service, KioskLinks.defaultLinks.fromUrl(m))
        }
    }

    /**
     * Returns true only when a screen time has been recorded and more time than the configured
     * interval has passed since then. For example, a last time of 1000, a current time of 61000
     * and an interval of 30000 give 60000 > 30000, which is true.
     */
    fun shouldRefresh(): Boolean {
        if (hasCache()) {
            val host = value as AnalyticsHost
            val currentTimeMillis = System.currentTimeMillis()
            val prefs = host.prefs
            AnalyticsHost.ensureReady(prefs)
            if (currentTimeMillis - prefs.lastScreenTime.get() >
                host.config.getLong(null, AnalyticsFlags.refreshInterval)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * A time of 0 or less means trackScreen has not yet stored a time.
     */
    fun hasCache(): Boolean {
        val prefs = (value as AnalyticsHost).prefs
        AnalyticsHost.ensureReady(prefs)
        return prefs.lastScreenTime.get() > 0L
    }

    fun iterate(d2: TextSplitter?, charSequence: CharSequence?): Iterator<*> =
        SplitIterator(this, d2, charSequence)

    /**
     * Two-level lookup that returns null when no inner map exists for the key.
     */
    fun lookup(key: NodeSink, r0: SchemaKey?): Any? {
        val map = (value as ConcurrentHashMap<*, *>)[key] as Map<*, *>?
        return map?.get(r0)
    }

    fun flush() {
        (value as Session).writer.flush()
    }

    /**
     * Nested class names use '$' in place of '.', so Outer.Inner in package a.b is looked up as
     * a.b.Outer$Inner; a root package adds no prefix.
     */
    fun findClass(classId: ClassIdentifier, f: MetadataVersion): ClassResult? {
        val relative = NumberParser.replaceChar(classId.relativeName.raw.text, '.', '$')
        val packageName = classId.packageName
        val l = if (!packageName.raw.isRoot()) "$packageName.$relative" else relative
        val kClass = com.bumptech.glide.d_2.N(value as ClassLoader, l) ?: return null

        val info = e_2.i(kClass) ?: return null
        return ClassResult(info, 8)
    }

    /**
     * Blocks the calling thread until registration finishes.
     */
    fun schedule(definition: Definition) {
        Blocking.await((value as DefinitionRegistry).register(definition))
    }

    fun trackScreen(bundle: Bundle, str: String?) {
        val host = value as AnalyticsHost
        val worker = host.worker
        val valueDetails = host.prefs
        AnalyticsHost.ensureStarted(worker)
        worker.assertOnWorker()
        // When disabled, it returns before anything is stored.
        if (host.isDisabled()) return

        // Each bundle entry becomes a query parameter on the given path, so path home with tab=1
        // gives home?tab=1. An empty bundle yields null and nothing is recorded.
        val cacheUrl: String? =
            if (bundle.isEmpty) null else {
                val uri = Uri.Builder()
                uri.path(str)
                bundle.keySet().forEach { uri.appendQueryParameter(it, bundle.getString(it)) }
                uri.build().toString()
            }
        if (TextUtils.isEmpty(cacheUrl)) return

        AnalyticsHost.ensureReady(
            valueDetails
        )
        // The URL is stored before the time, and the time is what hasCache and shouldRefresh read.
        valueDetails.lastScreen.set(
            cacheUrl
        )
        val f2 = valueDetails.lastScreenTime
        f2.set(
            System.currentTimeMillis()
        )
    }

    override fun getVersion(): Int {
        return 1
    }

    override fun create(): Any {
        val setup = value as StoreSetup
        return StoreClient(setup.store as DataStore, setup.options as TextOptions)
    }

    /**
     * The held value must itself be a ValueHolder, as with kind 3.
     */
    override fun toDeviceRegistryWrapper(context: ServiceFactory?): ServiceHandle {
        return UrlLoader(value as ValueHolder)
    }

    /**
     * Negative times map to 0 and all other times map to -1.
     */
    override fun sign(time: Long): Int {
        return if (time < 0L) 0 else -1
    }

    override fun listFor(time: Long): List<*> {
        // Negative times get the shared immutable empty list.
        return if (time >= 0L) value as List<*> else Collections.EMPTY_LIST
    }

    // The backing value depends on the kind the holder is created for.
    constructor(i2: Int) : this(initialValue(i2))

    /**
     * The service argument is not used; the holder always starts with an empty kiosk map for
     * registerKiosk and find.
     */
    constructor(service: MediaService?) : this(HashMap<String?, KioskEntry>())

    companion object {
        // Volatile, so an instance published by one thread is seen by other threads.
        @JvmField
        @Volatile
        var instance: ValueHolder? = null

        // Kind 3 nests a holder whose value is BoundedCache(500L), and any kind not listed gets a
        // HashSet.
        private fun initialValue(kind: Int): Any = when (kind) {
            2 -> BoundedCache(500L)
            3 -> ValueHolder(2)
            5 -> ByteBuffer.allocate(8)
            8 -> DefinitionRegistry()
            10 -> IntFlags(8)
            11 -> LinkedHashMap<Any?, Any?>()
            12 -> ArrayList<Any?>()
            17 -> ConcurrentHashMap<Any, Any>(16)
            else -> HashSet<Any?>()
        }
    }
}
