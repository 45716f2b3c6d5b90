package v1

/**
 * A DASH representation (media3's dash Representation, whose module is not on the class path):
 * [b] holds its base URLs, [c] gives its cache key, or null when it has none.
 */
abstract class m_2(@JvmField val b: List<b_2>) {
    abstract fun c(): String?
}
