package app.ui.anim

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Helpers for the text of list rows. */
object ViewUtils {
    /**
     * Builds a styled copy of the text the view shows, off the main thread in [scope], and hands
     * it to [onStyled] on the main thread. Mode 1 sets a file name's base name in bold and leaves
     * its extension plain; any other mode bolds the whole text.
     */
    @JvmStatic
    fun applyStyledText(view: TextView, scope: CoroutineScope, onStyled: (Spannable) -> Unit, mode: Int) {
        val text = view.text.toString()
        scope.launch(Dispatchers.Default) {
            val styled = SpannableString(text)
            val end = if (mode == 1 && text.lastIndexOf('.') > 0) text.lastIndexOf('.') else text.length
            styled.setSpan(StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            withContext(Dispatchers.Main) { onStyled(styled) }
        }
    }
}
