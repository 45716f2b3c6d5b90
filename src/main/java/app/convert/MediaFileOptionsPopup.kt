package app.convert

import android.view.View
import app.browser.PopupBuilder
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R

/**
 * The player's media-file options popup (activity_player_5_options_1). The player's click
 * listener builds it once, sets [playerActivity] and [popupBuilder], and binds its buttons.
 */
class MediaFileOptionsPopup(val kind: Int) {
    var playerActivity: MediaPlayerActivity? = null
    lateinit var popupBuilder: PopupBuilder

    /** Options that need a local file are greyed out while a stream plays. */
    fun prepareOptions() {
        val activity = playerActivity ?: return
        val view = popupBuilder.getContentView()
        val localOnly = !activity.isStreamingMedia()
        for (id in intArrayOf(R.id.btn_delete_file, R.id.btn_convert_to_audio, R.id.btn_discover_video)) {
            view.findViewById<View?>(id)?.alpha = if (localOnly) 1f else 0.5f
        }
    }

    fun hide() {
        popupBuilder.dismissPopup()
    }
}
