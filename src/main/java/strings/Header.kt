package strings

import app.util2.StringUtils

object Header {
    /**
     * Turns a message written with HTML marks (as the app's string resources are) into the plain
     * text another app receives.
     */
    @JvmStatic
    fun sanitize(text: String): String = StringUtils.htmlToSpanned(text).toString()
}
