package paths

object PathFormat {
    /** Collapses repeated slashes and drops the leading and trailing ones: "//a//b/" gives "a/b". */
    @JvmStatic
    fun normalize(path: String): String = path.replace(Regex("/{2,}"), "/").trim('/')
}
