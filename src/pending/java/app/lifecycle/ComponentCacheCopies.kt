/*
 * One class serves several unrelated roles, and the constructor used decides what the four untyped
 * slots hold. Each method casts those slots to the types its own constructor stored, so it works
 * only on an instance built for it. For example, activate and cleanupReference need the kind-8
 * instance, and h needs the instance built from initialization data. The VobSub path runs in two
 * steps: the list constructor parses the header once, then each h call decodes one packet against
 * that state.
 */
package app.lifecycle

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.lifecycle.b1_2
import androidx.lifecycle.r0_2
import androidx.lifecycle.u0
import androidx.lifecycle.x0_2
import androidx.lifecycle.z0_2
import androidx.viewpager2.widget.ViewPager2
import commands.CommandAction
import ki.l_2
import ki.m_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import n0.o0_2
import n1.s_2
import nh.a0_2
import nh.b0_2
import nh.y_2
import services.EngineService
import ua.q3_2
import utils.LogHelper
import x7.r_2
import collect.i1_2
import collect.k0_2
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.zip.Inflater

/*
 * The library roles that were merged into ComponentCache in the first commit (kotlin-reflect
 * class lookup and annotation visitor, Glide active resources, a lifecycle ViewModel store, the
 * media3 VobSub parser and the ViewPager2 page actions). ComponentCache keeps the app's own role,
 * the start-up task lists. Nothing in the app uses these roles; they wait here for their library
 * types. The slot-only constructors and isDuplicate stayed in ComponentCache.
 */
@Suppress("UNCHECKED_CAST")
class ComponentCacheCopies : l_2, i3.l_2 {
    /**
     * Set once by every constructor; the int constructor leaves it null for any kind other than 8.
     */
    @JvmField
    val first: Any?

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    /**
     * fourth stays mutable because h creates its Inflater lazily on first use.
     */
    @JvmField
    var fourth: Any? = null

    constructor(storageManager: hj.k_2, module: y_2) {
        first = storageManager
        second = module
        // Both derived slots come from storageManager.b over a0_2 wrappers of this instance tagged
        // 0 and 1; findClass later casts fourth to a callable keyed by b0_2.
        third = storageManager.b(a0_2(this, 0))
        fourth = storageManager.b(a0_2(this, 1))
    }

    /** Tracks [resource] as active under [key], clearing any reference it replaces. */
    @Synchronized
    fun activate(key: v7.g_2, resource: r_2<*>) {
        // Requires third to hold the ReferenceQueue from the kind-8 constructor, otherwise the
        // cast fails.
        val entry = x7.a_2(key, resource, third as ReferenceQueue<Any>)
        val oldValue = (second as HashMap<v7.g_2, x7.a_2>).put(key, entry)
        // A replaced entry is detached before it leaves the map, so only the new entry stays
        // tracked under key.
        if (oldValue != null) {
            oldValue.c = null
            oldValue.clear()
        }
    }

    /** Drops [entry] and hands its resource back to the listener when it may be kept. */
    fun cleanupReference(entry: x7.a_2) {
        // The map removal and the read of entry.c happen under the lock, while the r_2 is built
        // and passed to fourth.e outside it; when entry.b is false or entry.c is null, the method
        // returns without calling fourth.
        val resource = synchronized(this) {
            (second as HashMap<Any?, Any?>).remove(entry.a)
            if (entry.b) entry.c else null
        } ?: return
        // fourth must hold an x7.k_2 by now, since the kind-8 constructor leaves it unset.
        val engineResource = r_2(resource, true, false, entry.a, fourth as x7.k_2)
        (fourth as x7.k_2).e(entry.a, engineResource)
    }

    fun findClass(classId: ri.b_2, typeParametersCount: List<Int>): nh.e_2 {
        // The key pairs classId with typeParametersCount, so the same class requested with
        // different counts gives distinct keys.
        return (fourth as hj.e_2<b0_2, nh.e_2>).invoke(b0_2(classId, typeParametersCount)) as nh.e_2
    }

    /** Returns the stored view model for [key] if it matches [modelClass], otherwise creates and stores a new one. */
    fun getViewModel(key: String, modelClass: eh.d_2): x0_2 = synchronized(fourth as ib.b_2) {
        val store = first as b1_2
        // The whole lookup runs under the lock on fourth, so check and store form one step for
        // callers of this method.
        val existing = store.a.get(key) as x0_2?
        if (modelClass.t(existing)) {
            val factory = second as z0_2
            // An existing entry accepted by modelClass.t is returned as is; for a u0 factory with
            // a non-null d, r0_2.a is first called with it, factory.e and d.
            if (factory is u0) {
                val viewModel = existing!!
                val lifecycle = factory.d
                if (lifecycle != null) {
                    r0_2.a(viewModel, factory.e!!, lifecycle)
                }
            }
            existing as x0_2
        } else {
            val extras = h1.c_2(third as h1.b_2)
            // Extras start from the defaults in third and gain the key under r0_2.d before the
            // factory sees them.
            extras.a.put(r0_2.d, key)
            val factory = second as z0_2
            // AbstractMethodError arises when the factory's class has no implementation of an
            // overload, so creation falls back from c to b and then to a, which receives only the
            // class.
            val created: x0_2 = try {
                factory.c(modelClass, extras)
            } catch (e: AbstractMethodError) {
                try {
                    factory.b(pl.g_2.t(modelClass), extras)
                } catch (e2: AbstractMethodError) {
                    factory.a(pl.g_2.t(modelClass))
                }
            }
            val viewModelStore = first as b1_2
            // Any model previously stored under key has a() called on it after being replaced.
            val previous = viewModelStore.a.put(key, created) as x0_2?
            previous?.a()
            created
        }
    }

    /** Decodes one VobSub subtitle packet into cues. */
    override fun h(data: ByteArray, offset: Int, length: Int, options: i3.k_2, output: n1.g_2<i3.a_2>) {
        val buffer = first as s_2
        buffer.G(offset + length, data)
        buffer.I(offset)
        val inflatedBuffer = second as s_2
        val cueBuilder = third as q3.a_2
        // The Inflater is created on the first packet and reused for later ones.
        if ((fourth as Inflater?) == null) {
            fourth = Inflater()
        }
        val inflater = fourth as Inflater
        // 0x78 marks zlib-compressed data
        if (buffer.a() > 0 && (buffer.a[buffer.b].toInt() and 0xff) == 120 && n1.a0_2.F(buffer, inflatedBuffer, inflater)) {
            val inflated = inflatedBuffer.a
            // When inflation succeeds, the inflated bytes replace the packet in the buffer, so the
            // parsing below reads the inflated data.
            buffer.G(inflatedBuffer.c, inflated)
        }
        // Flag c, the Rect in g and the h and i values (-1 for unset) are reset, so nothing
        // carries over from the previous packet.
        cueBuilder.c = false
        var cue: m1.b_2? = null
        cueBuilder.g = null
        cueBuilder.h = -1
        cueBuilder.i = -1
        val bytesLeft = buffer.a()
        // Parsing needs at least 2 bytes, a palette and the b flag, which only the header's size
        // line sets; without a size line every packet yields an empty cue list.
        if (bytesLeft >= 2 && buffer.C() == bytesLeft) {
            val palette = cueBuilder.d
            if (palette != null && cueBuilder.b) {
                buffer.J(buffer.C() - 2)
                val end = buffer.C()
                val colors = cueBuilder.a
                loop@ while (buffer.b < end && buffer.a() > 0) {
                    when (buffer.w()) {
                        // Commands 0 to 2 are skipped, and an unknown command or too few remaining
                        // bytes ends parsing.
                        0, 1, 2 -> continue@loop
                        3 -> {
                            if (buffer.a() < 2) {
                                break@loop
                            }
                            val high = buffer.w()
                            val low = buffer.w()
                            // Each nibble of the two bytes goes to q3.a_2.a with the palette,
                            // filling colors[3] down to colors[0]; a high byte of 0x21 passes 2
                            // for colors[3] and 1 for colors[2].
                            colors[3] = q3.a_2.a(high shr 4, palette)
                            colors[2] = q3.a_2.a(high and 0xf, palette)
                            colors[1] = q3.a_2.a(low shr 4, palette)
                            colors[0] = q3.a_2.a(low and 0xf, palette)
                            cueBuilder.c = true
                        }
                        4 -> {
                            // Command 4 only runs after command 3 has set c in this packet;
                            // otherwise parsing stops.
                            if (buffer.a() >= 2 && cueBuilder.c) {
                                val high = buffer.w()
                                val low = buffer.w()
                                colors[3] = q3.a_2.c(colors[3], high shr 4)
                                colors[2] = q3.a_2.c(colors[2], high and 0xf)
                                colors[1] = q3.a_2.c(colors[1], low shr 4)
                                colors[0] = q3.a_2.c(colors[0], low and 0xf)
                            } else {
                                break@loop
                            }
                        }
                        5 -> {
                            if (buffer.a() < 6) {
                                break@loop
                            }
                            val byte0 = buffer.w()
                            val byte1 = buffer.w()
                            val byte2 = buffer.w()
                            val byte3 = buffer.w()
                            val byte4 = buffer.w()
                            val byte5 = buffer.w()
                            // The six bytes hold four 12-bit values: bytes 12 34 56 78 9A BC give
                            // left 0x123, top 0x789, right 0x456 + 1 and bottom 0xABC + 1.
                            cueBuilder.g = Rect(
                                byte0 shl 4 or (byte1 shr 4),
                                byte3 shl 4 or (byte4 shr 4),
                                ((byte1 and 0xf) shl 8 or byte2) + 1,
                                ((byte4 and 0xf) shl 8 or byte5) + 1
                            )
                        }
                        6 -> {
                            if (buffer.a() < 4) {
                                break@loop
                            }
                            // These two values later serve as buffer positions for the two bitmap
                            // passes.
                            cueBuilder.h = buffer.C()
                            cueBuilder.i = buffer.C()
                        }
                        else -> break@loop
                    }
                }
            }
            if (cueBuilder.d != null && cueBuilder.b && cueBuilder.c) {
                val boundingBox = cueBuilder.g
                // A cue is built only when command 3 ran, the bounds and both positions were set,
                // and the box is at least 2 by 2.
                if (boundingBox != null && cueBuilder.h != -1 && cueBuilder.i != -1 &&
                    boundingBox.width() >= 2 && boundingBox.height() >= 2
                ) {
                    val width = boundingBox.width()
                    val pixels = IntArray(boundingBox.height() * width)
                    val bitArray = j3.f_2()
                    // The first pass starts at h with true and the second at i with false, and
                    // both write into the same pixel array.
                    buffer.I(cueBuilder.h)
                    bitArray.p(buffer)
                    cueBuilder.b(bitArray, true, boundingBox, pixels)
                    buffer.I(cueBuilder.i)
                    bitArray.p(buffer)
                    cueBuilder.b(bitArray, false, boundingBox, pixels)
                    val bitmap = Bitmap.createBitmap(pixels, boundingBox.width(), boundingBox.height(), Bitmap.Config.ARGB_8888)
                    // Coordinates become fractions of the frame size from the header: left 180 in
                    // a 720-wide frame gives position 0.25.
                    val position = boundingBox.left.toFloat() / cueBuilder.e
                    val line = boundingBox.top.toFloat() / cueBuilder.f
                    val size = boundingBox.width().toFloat() / cueBuilder.e
                    val bitmapHeight = boundingBox.height().toFloat() / cueBuilder.f
                    cue = m1.b_2(
                        null, null, null, bitmap, line, 0, 0, position, 0, Int.MIN_VALUE, -3.4028235E38f, size,
                        bitmapHeight, false, -16777216, Int.MIN_VALUE, 0.0f, 0
                    )
                }
            }
        }
        // Without a cue an empty list is still emitted, so output receives one result per packet.
        val cues: i1_2 = if (cue != null) {
            k0_2.t(cue)
        } else {
            i1_2.e
        }
        output.accept(i3.a_2(-9223372036854775807L, 5000000L, cues))
    }

    override fun i(): Int {
        return 2
    }

    /** Replaces the page accessibility actions of the pager with the ones its current state allows. */
    fun updatePageAccessibilityActions() {
        val pageBackwardCommand = second as CommandAction
        val pageForwardCommand = first as y4.i
        val viewPager = fourth as ViewPager2
        var backwardActionId = android.R.id.accessibilityActionPageLeft
        o0_2.h(viewPager, android.R.id.accessibilityActionPageLeft)
        var isRtl = false
        o0_2.e(viewPager, 0)
        o0_2.h(viewPager, android.R.id.accessibilityActionPageRight)
        o0_2.e(viewPager, 0)
        o0_2.h(viewPager, android.R.id.accessibilityActionPageUp)
        o0_2.e(viewPager, 0)
        o0_2.h(viewPager, android.R.id.accessibilityActionPageDown)
        o0_2.e(viewPager, 0)
        val adapter = viewPager.adapter
        if (adapter != null) {
            val itemCount = adapter.a()
            // No action is added back when the adapter is missing, itemCount is 0 or viewPager.q
            // is false.
            if (itemCount != 0 && viewPager.q) {
                if (viewPager.orientation == 0) {
                    // When viewPager.f.y() returns 1, the horizontal ids swap: forward uses
                    // PageLeft and backward uses PageRight.
                    if (viewPager.f.y() == 1) {
                        isRtl = true
                    }
                    val forwardActionId = if (isRtl) {
                        android.R.id.accessibilityActionPageLeft
                    } else {
                        android.R.id.accessibilityActionPageRight
                    }
                    if (isRtl) {
                        backwardActionId = android.R.id.accessibilityActionPageRight
                    }
                    // Forward is offered while d is below itemCount - 1 and backward while d is
                    // above 0; with 3 items and d at 2, only backward is added.
                    if (viewPager.d < itemCount - 1) {
                        o0_2.i(viewPager, o0.b_2(null, forwardActionId, null, null), pageForwardCommand)
                    }
                    if (viewPager.d > 0) {
                        o0_2.i(viewPager, o0.b_2(null, backwardActionId, null, null), pageBackwardCommand)
                    }
                } else {
                    // A non-horizontal pager uses PageDown for forward and PageUp for backward,
                    // within the same bounds.
                    if (viewPager.d < itemCount - 1) {
                        o0_2.i(
                            viewPager,
                            o0.b_2(null, android.R.id.accessibilityActionPageDown, null, null),
                            pageForwardCommand
                        )
                    }
                    if (viewPager.d > 0) {
                        o0_2.i(
                            viewPager,
                            o0.b_2(null, android.R.id.accessibilityActionPageUp, null, null),
                            pageBackwardCommand
                        )
                    }
                }
            }
        }
    }

    override fun s() {
        (third as EngineService).s()
        ((fourth as n5.c_2).a_5 as ArrayList<Any?>).add(wi.a_2(ig.o_2.E0(first as ArrayList<Any?>) as oh.b_2))
    }

    /**
     * t, u, v, w and y all forward to the EngineService in second, the same object as third.
     */
    override fun t(name: ri.e_2, classId: ri.b_2, entryName: ri.e_2) {
        (second as EngineService).t(name, classId, entryName)
    }

    override fun u(name: ri.e_2, value: Any?) {
        (second as EngineService).u(name, value)
    }

    override fun v(classId: ri.b_2, name: ri.e_2): l_2? {
        return (second as EngineService).v(classId, name)
    }

    override fun w(name: ri.e_2, value: wi.f_2) {
        (second as EngineService).w(name, value)
    }

    override fun y(name: ri.e_2): m_2? {
        return (second as EngineService).y(name)
    }

    constructor(store: b1_2, factory: z0_2, defaultExtras: h1.b_2) {
        first = store
        second = factory
        third = defaultExtras
        // getViewModel locks on this ib.b_2.
        fourth = ib.b_2(10)
    }

    /** Reads the palette and frame size from the IDX header in [initializationData]. */
    constructor(initializationData: List<*>) {
        first = s_2()
        second = s_2()
        val cueBuilder = q3.a_2()
        third = cueBuilder
        // Only the first list element is read, as UTF-8 text trimmed of spaces and control
        // characters, then split on LF or CRLF line ends.
        val header = String(initializationData[0] as ByteArray, StandardCharsets.UTF_8).trim { it <= ' ' }
        for (line in header.split(Regex("\\r?\\n"))) {
            if (line.startsWith("palette: ")) {
                // Palette values are hexadecimal after the 9-character prefix, so "palette:
                // 000000, ffffff" gives [0, 0xffffff].
                val values = line.substring(9).split(",")
                cueBuilder.d = IntArray(values.size)
                for (index in values.indices) {
                    val palette = cueBuilder.d
                    val value = values[index].trim { it <= ' ' }
                    var color = 0
                    try {
                        color = Integer.parseInt(value, 16)
                    } catch (e: RuntimeException) {
                        // an unreadable palette entry stays 0
                    }
                    palette[index] = color
                }
            } else if (line.startsWith("size: ")) {
                // "size: 720x480" sets e to 720 and f to 480 and then b to true; if only the width
                // parses, e changes but b stays false.
                val dimensions = line.substring(6).trim { it <= ' ' }.split("x")
                if (dimensions.size == 2) {
                    try {
                        cueBuilder.e = Integer.parseInt(dimensions[0])
                        cueBuilder.f = Integer.parseInt(dimensions[1])
                        cueBuilder.b = true
                    } catch (e: RuntimeException) {
                        n1.a_2.D("VobsubParser", "Parsing IDX failed", e)
                    }
                }
            }
        }
    }

    constructor(engineService: EngineService, target: n5.c_2, arguments: ArrayList<*>) {
        third = engineService
        fourth = target
        first = arguments
        second = engineService
    }

    constructor(viewPager: ViewPager2) {
        fourth = viewPager
        // first is the forward command and second the backward one, matching how
        // updatePageAccessibilityActions casts them.
        first = y4.i(this)
        second = CommandAction(this, 18)
    }

    constructor(kind: Int) {
        when (kind) {
            8 -> {
                // The q3_2 task is submitted only after the map and queue are assigned.
                val executor: Executor = Executors.newSingleThreadExecutor(k0.k_2(1))
                second = HashMap<Any?, Any?>()
                third = ReferenceQueue<Any>()
                first = executor
                executor.execute(q3_2(this, 5))
            }
            else -> first = null
        }
    }
}
