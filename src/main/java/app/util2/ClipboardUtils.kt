/*
 * Copies non-empty text to the Android system clipboard as a plain-text clip; null or empty text
 * is ignored.
 */
package app.util2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import java.util.LinkedHashMap

object ClipboardUtils {

    private val cache = LinkedHashMap<Any, Any>()
    
    @JvmStatic
    fun copyToClipboard(context: Context?, text: String?) {
        text
            .takeIf { !it.isNullOrEmpty() }
            ?.let {
            // A null context, or a service that is not a ClipboardManager, ends the copy silently.
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return@let
            val clip = ClipData.newPlainText("text_clip", text)
            clipboard.setPrimaryClip(clip)
        }
    }
}
