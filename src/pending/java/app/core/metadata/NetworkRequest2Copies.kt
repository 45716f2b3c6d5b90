/*
 * One class plays three unrelated roles, and the constructor used fixes kind and decides what the
 * seven untyped slots hold. In kind 3, t, u and w put argument values into the HashMap in method,
 * and v and y hand out nested collectors that report back here. s then turns that map into one
 * oh.c_2 added to the result list. These methods cast slots that only kind 3 fills, so they must
 * run on kind 3 instances, with s last. Kind 2 holds request parts and has its own toString, and
 * kind 4 only stores six values.
 */
package app.core.metadata

import streams.ArrayWrapper
import java.lang.reflect.Array
import java.util.HashMap

/*
 * The library roles that were merged into NetworkRequest2 in the first commit (a kotlin-reflect
 * annotation visitor, ktor request data and a six-value holder); [kind] selects which one an
 * instance plays and therefore what the untyped slots below hold. NetworkRequest2 keeps the app's
 * animation role.
 */
@Suppress("UNCHECKED_CAST")
class NetworkRequest2Copies : ki.l_2 {
    /**
     * Set once by each constructor (3, 2 or 4), and the meaning of every slot below depends on it.
     */
    val kind: Int
    var loader: Any? = null
    var descriptor: Any? = null
    var executionContext: Any? = null
    var attributes: Any? = null
    var source: Any? = null
    var url: Any? = null
    var method: Any? = null

    companion object {
        @JvmStatic
        fun wrapArray(array: Any): ArrayWrapper {
            // Array.getLength accepts primitive and object arrays alike and throws
            // IllegalArgumentException for a non-array, so the wrapper covers the whole array from
            // offset 0.
            val length = Array.getLength(array)
            val type = array.javaClass
            return ArrayWrapper(length, type, array, 0)
        }
    }

    override fun s() {
        val loader = this.loader as a2.n_2
        val annotationClassId = executionContext as ri.b_2
        val arguments = method as HashMap<ri.e_2?, Any?>
        var repeatable = false
        // Only for jh.a_2.b is the value argument inspected: when it is a wi.s_2 wrapping a
        // wi.q_2, loader.A is called with that nested class instead of the annotation itself.
        if (annotationClassId == jh.a_2.b) {
            val value = arguments[ri.e_2.e("value")]
            val classValue = value as? wi.s_2
            if (classValue != null) {
                val normalClass = classValue.a as? wi.q_2
                if (normalClass != null) {
                    repeatable = loader.A(normalClass.a.a)
                }
            }
        }
        // When either check is true, nothing is added and the result list stays untouched for this
        // annotation.
        if (repeatable || loader.A(annotationClassId)) {
            return
        }
        (attributes as MutableList<Any?>).add(oh.c_2((descriptor as nh.e_2).n(), arguments, source as nh.m0_2))
    }

    override fun t(name: ri.e_2?, enumClassId: ri.b_2, enumEntryName: ri.e_2) {
        val value = wi.i(enumClassId, enumEntryName)
        (method as HashMap<ri.e_2?, Any?>).put(name, value)
    }

    override fun toString(): String {
        return when (kind) {
            2 -> "HttpRequestData(url=" + (url as jf.m0_2?) + ", method=" + (method as jf.x_2?) + ")"
            else -> super.toString()
        }
    }

    override fun u(name: ri.e_2?, value: Any?) {
        // For kind 3, url holds the same loader as the loader slot, and the value built with it is
        // stored under name.
        val constant = a2.n_2.o(url as a2.n_2, name, value)
        (method as HashMap<ri.e_2?, Any?>).put(name, constant)
    }

    override fun v(classId: ri.b_2, name: ri.e_2?): ki.l_2? {
        val list = ArrayList<Any?>()
        // The fresh list goes into both the visitor from url.D and the returned v5.x_2, so what
        // the nested visitor gathers stays reachable together with this instance and name.
        val visitor = (url as a2.n_2).D(classId, nh.m0_2.x7, list)
        val wrapper = v5.x_2(0)
        wrapper.b = visitor
        wrapper.c = this
        wrapper.d = name
        wrapper.e = list
        wrapper.a = visitor
        return wrapper
    }

    override fun w(name: ri.e_2?, value: wi.f_2) {
        val classValue = wi.s_2(wi.q_2(value))
        (method as HashMap<ri.e_2?, Any?>).put(name, classValue)
    }

    override fun y(name: ri.e_2?): ki.m_2? {
        return n5.c_2(url as a2.n_2, name, this)
    }

    constructor(loader: a2.n_2, descriptor: nh.e_2, annotationClassId: ri.b_2, result: MutableList<Any?>, source: nh.m0_2) {
        kind = 3
        this.loader = loader
        this.descriptor = descriptor
        executionContext = annotationClassId
        attributes = result
        this.source = source
        url = loader
        method = HashMap<ri.e_2?, Any?>()
    }

    constructor(url: jf.m0_2?, method: jf.x_2, headers: jf.s_2?, body: mf.e_2?, executionContext: bk.g1, attributes: qf.d_2) {
        kind = 2
        this.url = url
        this.method = method
        loader = headers
        descriptor = body
        this.executionContext = executionContext
        this.attributes = attributes
        // source becomes the keys of the map stored under xe.f_2.a, or an empty set when the
        // attributes hold none.
        val map = attributes.e(xe.f_2.a) as Map<*, *>?
        source = map?.keys ?: emptySet<Any?>()
    }

    constructor(first: a8.e_2?, second: a8.e_2?, third: a8.e_2?, fourth: a8.e_2?, fifth: x7.k_2?, sixth: x7.k_2?) {
        kind = 4
        source = s8.d_2.a(150, y4.i(this))
        url = first
        method = second
        loader = third
        descriptor = fourth
        executionContext = fifth
        attributes = sixth
    }
}
