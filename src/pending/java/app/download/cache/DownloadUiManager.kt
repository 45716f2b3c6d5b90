/*
 * Packs several unrelated jobs into one class whose five untyped fields mean different things
 * depending on the constructor, and every method casts them back to the type that constructor
 * stored. One constructor keeps a field map, a schema string and a target, and another builds
 * request defaults. A third takes a root node plus style, region and image maps and collects the
 * root's timestamps into a sorted array that c, e and h search and index. d turns the data at one
 * timestamp into image entries and then whitespace-tidied text entries. Callers must only use
 * methods whose casts match the constructor that was used, or a ClassCastException follows.
 */
package app.download.cache

import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Pair
import com.aio.video_downloader.R
import app.ui.tutorial.TaggedWrapper
import java.util.Collections
import java.util.TreeSet

class DownloadUiManager : ki.l_2, i3.d_2, pe.b_2 {
    @JvmField
    var tags: Any? = null

    @JvmField
    var methodName: Any? = null

    @JvmField
    var headers: Any? = null

    @JvmField
    var url: Any? = null

    @JvmField
    var body: Any? = null

    /**
     * The map lands in url, the schema string in methodName and the target in headers, while body
     * starts as jf.x_2.b and tags as an empty list.
     */
    constructor(fields: LinkedHashMap<*, *>, schema: String, target: jf.s_2) {
        url = fields
        methodName = schema
        headers = target
        body = jf.x_2.b
        tags = emptyList<Any?>()
    }

    fun addHeader(key: String, value: String) {
        (headers as TaggedWrapper).add(key, value)
    }

    /**
     * gm.g_2.B and gm.g_2.C run on the key and value before any change, so the header is modified
     * only after they return; removeHeader runs before gm.g_2.k writes the pair.
     */
    fun setHeader(key: String, value: String) {
        val rfc = headers as TaggedWrapper
        gm.g_2.B(key)
        gm.g_2.C(value, key)
        rfc.removeHeader(key)
        gm.g_2.k(rfc, key, value)
    }

    constructor(
        root: o3.c_2,
        globalStyles: HashMap<Any?, Any?>,
        regions: HashMap<Any?, Any?>,
        images: HashMap<Any?, Any?>
    ) {
        url = root
        body = regions
        tags = images
        // Wrapping globalStyles keeps d from getting a writable view, though the caller's original
        // map can still change underneath it.
        headers = Collections.unmodifiableMap(globalStyles)
        // The TreeSet sorts and de-duplicates whatever root.d adds, so methodName ends up
        // ascending with no repeats, e.g. 5, 2, 5 becomes [2, 5].
        val orderedSet = TreeSet<Long>()
        var i = 0
        root.d(orderedSet, false)
        val ints = LongArray(orderedSet.size)
        for (l in orderedSet) {
            ints[i] = l
            i++
        }
        methodName = ints
    }

    override fun a(): jf.q_2 = headers as jf.s_2

    override fun b(): String = methodName as String

    /**
     * Any result from n1.a0_2.a at or past the array end counts as no match, so for a
     * three-element array a result of 3 returns -1.
     */
    override fun c(value: Long): Int {
        val a = methodName as LongArray
        val matchIndex = n1.a0_2.a(a, value, false)
        if (matchIndex < a.size) return matchIndex
        return -1
    }

    /**
     * root.g fills pairs with region and image keys, and root.i and root.h fill tree2 with text
     * builders for time l; images are added before text.
     */
    override fun d(l: Long): List<Any?> {
        val c = url as o3.c_2
        val map = headers as Map<String, Any?>
        val tmpMap1 = body as HashMap<String, o3.f_2>
        val tmpMap2 = tags as HashMap<String, String>
        val pairs = ArrayList<Pair<String, String>>()
        c.g(l, c.h, pairs)
        val tree2 = java.util.TreeMap<String, m1.a_2>()
        c.i(l, false, c.h, tree2)
        c.h(l, map, tmpMap1, c.h, tree2)

        val list = ArrayList<Any?>()

        for (pair in pairs) {
            // Pairs with no image entry are skipped; the image text is Base64-decoded with default
            // flags, and a missing region throws at the !! below.
            val bitmap = tmpMap2[pair.second] ?: continue
            val bitmap1 = Base64.decode(bitmap, 0)
            val bitmap2 = BitmapFactory.decodeByteArray(bitmap1, 0, bitmap1.size)
            val region = tmpMap1[pair.first]!!
            list.add(
                m1.b_2(
                    null,
                    null,
                    null,
                    bitmap2,
                    region.c,
                    0,
                    region.e,
                    region.b,
                    0,
                    Int.MIN_VALUE,
                    -3.4028235E38f,
                    region.f,
                    region.g,
                    false,
                    -16777216,
                    region.j,
                    0.0f,
                    0
                )
            )
        }

        // tree2 is a TreeMap, so text entries follow key order.
        val entries = tree2.entries.iterator()

        while (entries.hasNext()) {
            val entry = entries.next()
            val region = tmpMap1[entry.key]!!
            val cueBuilder = entry.value
            val text = cueBuilder.a!!
            val builder = text as SpannableStringBuilder
            // The text covered by each o3.a_2 span is removed before the whitespace passes run.
            val spans = builder.getSpans(0, builder.length, o3.a_2::class.java)

            val spanCount = spans.size

            for (spanIndex in 0 until spanCount) {
                val spanStart = builder.getSpanStart(spans[spanIndex])
                val spanEnd = builder.getSpanEnd(spans[spanIndex])
                builder.replace(spanStart, spanEnd, "")
            }

            // Collapse runs of spaces and trim spaces at the edges and around line breaks.
            var index = 0

            // For "a   b" the space at index 1 gives start 2 and end 4, so count is 2 and
            // delete(1, 3) leaves "a b".
            while (index < builder.length) {
                if (builder[index] == ' ') {
                    val start = index + 1
                    var end = start

                    while (end < builder.length && builder[end] == ' ') {
                        end++
                    }

                    val count = end - start
                    if (count > 0) {
                        builder.delete(index, index + count)
                    }
                }

                index++
            }

            if (builder.length > 0 && builder[0] == ' ') {
                builder.delete(0, 1)
            }

            var lineIndex = 0

            // Runs of spaces are already collapsed to one, so deleting a single character after
            // each newline is enough.
            while (lineIndex < builder.length - 1) {
                if (builder[lineIndex] == '\n' && builder[lineIndex + 1] == ' ') {
                    builder.delete(lineIndex + 1, lineIndex + 2)
                }

                lineIndex++
            }

            if (builder.length > 0 && builder[builder.length - 1] == ' ') {
                builder.delete(builder.length - 1, builder.length)
            }

            var spaceIndex = 0

            // This mirrors the previous pass: a single space before a newline is dropped.
            while (spaceIndex < builder.length - 1) {
                if (builder[spaceIndex] == ' ' && builder[spaceIndex + 1] == '\n') {
                    builder.delete(spaceIndex, spaceIndex + 1)
                }

                spaceIndex++
            }

            if (builder.length > 0 && builder[builder.length - 1] == '\n') {
                builder.delete(builder.length - 1, builder.length)
            }

            // The region's layout values are copied onto the builder before cueBuilder.a()
            // produces the finished entry.
            cueBuilder.e = region.c
            cueBuilder.f = region.d
            cueBuilder.g = region.e
            cueBuilder.h = region.b
            cueBuilder.l = region.f
            cueBuilder.k = region.i
            cueBuilder.j = region.h
            cueBuilder.p = region.j

            list.add(cueBuilder.a())
        }

        return list
    }

    /**
     * e reads one sorted timestamp and h gives the count, so callers can walk the array.
     */
    override fun e(index: Int): Long = (methodName as LongArray)[index]

    override fun f(): Map<Any?, Any?> = url as LinkedHashMap<Any?, Any?>

    override fun g(): List<Any?> = tags as List<Any?>

    override fun getMethod(): jf.x_2 = body as jf.x_2

    override fun h(): Int = (methodName as LongArray).size

    fun setUrl(url: String) {
        var finalUrl = url

        if (url.startsWith("ws:", ignoreCase = true)) {
            val rest = url.substring(3)
            finalUrl = "http:$rest"
        } else if (url.startsWith("wss:", ignoreCase = true)) {
            val rest = url.substring(4)
            finalUrl = "https:$rest"
        }

        val builder = el.q_2()
        builder.c(null, finalUrl)
        this.url = builder.a()
    }

    /**
     * The checks run in order: an empty method is rejected, then the listed methods (compared
     * case-sensitively) are refused without a body, and a body is refused whenever glide's c_2.t
     * rejects the method; the fields change only if every check passes.
     */
    fun setMethod(method: String, body: el.a0_2?) {
        var method = method
        if (!(method.length > 0)) {
            throw IllegalArgumentException("method.isEmpty() == true")
        } else {
            if (body == null) {
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals(
                        "PROPPATCH"
                    )
                    || method.equals("QUERY") || method.equals("REPORT")
                ) {
                    method = "method ".concat(method).concat(" must have a request body.")
                    throw IllegalArgumentException(method)
                }
            } else if (!com.bumptech.glide.c_2.t(method)) {
                method = "method ".concat(method).concat(" must not have a request body.")
                throw IllegalArgumentException(method)
            }

            methodName = method
            this.body = body
        }
    }

    /**
     * After s runs on the object in methodName, tags is passed through ig.o_2.E0 and wrapped in
     * wi.a_2, then stored in the target's map under name, replacing any earlier value.
     */
    override fun s() {
        (methodName as u5.g_2).s()
        val target = headers as u5.g_2
        val name = body as ri.e_2
        val value = wi.a_2(ig.o_2.E0(tags as ArrayList<*>) as oh.b_2)
        (target.c as HashMap<Any?, Any?>)[name] = value
    }

    /**
     * t, u, v, w and y pass their arguments unchanged to the u5.g_2 held in url.
     */
    override fun t(name: ri.e_2?, enumClassId: ri.b_2?, enumEntryName: ri.e_2?) {
        (url as u5.g_2).t(name, enumClassId, enumEntryName)
    }

    override fun u(name: ri.e_2?, value: Any?) {
        (url as u5.g_2).u(name, value)
    }

    override fun v(classId: ri.b_2?, name: ri.e_2?): ki.l_2? {
        return (url as u5.g_2).v(classId, name)
    }

    override fun w(name: ri.e_2?, value: wi.f_2?) {
        (url as u5.g_2).w(name, value)
    }

    override fun y(name: ri.e_2?): ki.m_2? {
        return (url as u5.g_2).y(name)
    }

    /**
     * The defaults are the "GET" method and a TaggedWrapper built with 4 for headers; url and body
     * stay null until set.
     */
    constructor() {
        tags = fl.a_2.a
        methodName = "GET"
        headers = TaggedWrapper(4)
    }

    /**
     * All five fields stay null here, so they must be assigned through the public fields before
     * any method casts them.
     */
    constructor(flag: Int)
}
