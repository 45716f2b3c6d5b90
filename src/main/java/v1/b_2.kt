package v1

/** A base URL of a DASH representation (media3's dash BaseUrl): [a] is the URL. */
open class b_2(@JvmField val a: String)
