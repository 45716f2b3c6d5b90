package app.lifecycle

import app.download.ui.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.lang.reflect.Method

/**
 * Holder with four general slots whose meaning depends on the constructor that filled them.
 */
@Suppress("UNCHECKED_CAST")
class ComponentCache {
    /**
     * Only this slot is fixed at construction; the others may change later.
     */
    @JvmField
    val first: Any?

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /** No-arg form: the task-list holder that AIOApp uses as its callback registry. */
    constructor() : this(0)

    /** Start-up callbacks: run at once, in order, by AIOApp.onCreate. */
    val componentInitCallbacks: ArrayList<() -> Any?>
        get() = first as ArrayList<() -> Any?>

    /** Setup callbacks that may run side by side (ParallelTaskScope kind 0 runs them on IO). */
    val parallelAppSetupCallbacks: ArrayList<() -> Any?>
        get() = third as ArrayList<() -> Any?>

    /** Setup callbacks for the end of start-up. */
    val finalAppSetupCallbacks: ArrayList<() -> Any?>
        get() = second as ArrayList<() -> Any?>

    /** The scope the setup callbacks run in. */
    val appScope: CoroutineScope
        get() = fourth as CoroutineScope

    fun copy(): ComponentCache {
        // Only first is carried over; the other slots start null.
        return ComponentCache(first)
    }

    /** Returns whether [name] was seen before; the first two names are kept directly before a set is used. */
    fun isDuplicate(name: String): Boolean {
        // The second and third slots must start null, as in the single-argument constructor.
        // Example: "a", "b", "a" gives false, false, true. A third distinct name "c" creates the
        // set {a, b}, adds c and returns false.
        val firstName = second as String?
        if (firstName == null) {
            second = name
            return false
        }
        if (name == firstName) {
            return true
        }
        val secondName = third as String?
        if (secondName == null) {
            third = name
            return false
        }
        if (name == secondName) {
            return true
        }
        if ((fourth as HashSet<String>?) == null) {
            val seen = HashSet<String>(16)
            fourth = seen
            seen.add(second as String)
            (fourth as HashSet<String>).add(third as String)
        }
        return !(fourth as HashSet<String>).add(name)
    }

    constructor(first: Any?) {
        this.first = first
    }

    constructor(first: Method, second: Method, third: Method, fourth: Method) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(kind: Int) {
        when (kind) {
            else -> {
                LogHelper(ComponentCache::class.java)
                // Other kinds create the task lists that ParallelTaskScope casts and runs.
                first = ArrayList<Any?>()
                second = ArrayList<Any?>()
                third = ArrayList<Any?>()
                fourth = CoroutineScope(Dispatchers.Default)
            }
        }
    }
}
