package v1

/**
 * A byte range of a DASH media resource (media3's dash RangedUri, whose module is not on the class
 * path): [a] start, [b] length (-1 = to the end), [c] the reference URI, relative to a base URL.
 */
open class j_2(
    @JvmField val a: Long,
    @JvmField val b: Long,
    @JvmField val c: String,
)
