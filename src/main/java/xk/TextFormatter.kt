package xk

/** Text forms of cookies. */
object TextFormatter {
    /**
     * A cookie header ("name=value; other=value") in the Netscape cookies.txt form that yt-dlp
     * reads, one cookie a line. The header carries no domain, so the domain field is left empty.
     */
    @JvmStatic
    fun formatCookiesForFile(cookies: String): String {
        val content = StringBuilder("# Netscape HTTP Cookie File\n")
        for (pair in cookies.split(";")) {
            val separator = pair.indexOf('=')
            if (separator <= 0) continue
            val name = pair.substring(0, separator).trim()
            val value = pair.substring(separator + 1).trim()
            content.append("\tTRUE\t/\tFALSE\t0\t").append(name).append('\t').append(value).append('\n')
        }
        return content.toString()
    }
}
