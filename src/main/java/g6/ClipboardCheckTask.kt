/*
 * Reacts to a completion callback. For action id 0 it reads the first clipboard item, and if the
 * trimmed text is a URL different from the last one processed, it stores that text in settings and
 * starts a timer with a BookmarkItemHolder carrying it. Any other id finishes the activity.
 */
package g6

import android.content.ClipboardManager
import android.content.Context
import app.core.AIOApp
import app.core.engines.settings.AIOSettings
import app.ui.main.MotherActivity
import utils.UrlUtils
import app.download.ui.CompletionListener
import app.download.ui.InfoTimerStarter

class ClipboardCheckTask(
    private val activity: MotherActivity,
    private val actionId: Int
) : CompletionListener {

    override fun onComplete() {
        when (actionId) {
            0 -> {
                // Stops without doing anything when the activity is no longer available.
                val context = activity.activityOrNull ?: return

                val clipboardService = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = clipboardService.primaryClip
                // An absent clip, an empty clip or an item without text all become an empty
                // string, so the length check below covers every case.
                val clipText = clip?.let { clipData ->
                    val itemCount = clipData.itemCount
                    if (itemCount > 0) {
                        clipData.getItemAt(0)?.text?.toString().orEmpty()
                    } else {
                        ""
                    }
                }.orEmpty()

                val trimmedText = clipText.trim()
                if (trimmedText.length > 0) {
                    val settings: AIOSettings = AIOApp.settings
                    // Comparing with the stored text makes copying the same URL twice act only
                    // once; saving before starting the timer keeps a repeated callback from
                    // reacting again.
                    if (settings.lastProcessedClipboardText != trimmedText && UrlUtils.isValidUrl(trimmedText)) {
                        settings.lastProcessedClipboardText = trimmedText
                        settings.updateInStorage()
                        // The delay argument is 500, and the holder gets id 0 together with the
                        // URL text.
                        InfoTimerStarter.startTimer(
                            500,
                            BookmarkItemHolder(0, activity, trimmedText)
                        )
                    }
                }
            }
            else -> {
                activity.finish()
            }
        }
    }
}
