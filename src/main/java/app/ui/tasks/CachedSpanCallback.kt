package app.ui.tasks

import android.text.Spannable
import app.ui.adapters.ThumbnailViewHolder

/**
 * Receives styled text for a list row (kind 21: a finished-downloads row's file name): keeps it in
 * the holder's cache under [key], so later binds reuse it, and shows it.
 */
class CachedSpanCallback(
    val kind: Int,
    val holder: ThumbnailViewHolder,
    val key: String
) : (Spannable) -> Unit {

    override fun invoke(styled: Spannable) {
        when (kind) {
            else -> {
                holder.spannableCache[key] = styled
                holder.fileNameText?.text = styled
            }
        }
    }
}
