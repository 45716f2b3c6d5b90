package app.convert

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.media3.exoplayer.ExoPlayer
import app.browser.PopupBuilder
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import java.lang.ref.WeakReference

/**
 * The player's speed popup (activity_player_5_options_3), anchored at the config button: one row
 * per speed, the player's own checked. A row applies its speed through PlaybackSpeedAction, which
 * closes the popup.
 */
class PlaybackHolder(activity: MediaPlayerActivity) {
    private val activityRef = WeakReference(activity)

    /** The player's activity, or null once it is gone. */
    val mediaPlayerActivity: MediaPlayerActivity?
        get() = activityRef.get()

    val exoPlayer: ExoPlayer = activity.getPlayer()

    val popupBuilder = PopupBuilder(activity, R.layout.activity_player_5_options_3, MultiHolder.findConfigButton(activity))

    private val speedRows: RadioGroup = popupBuilder.getContentView().findViewById(R.id.group_playback_speeds)

    init {
        for (speed in SPEEDS) {
            speedRows.addView(RadioButton(activity).apply {
                text = "${speed}x"
                tag = speed
                setOnClickListener { PlaybackSpeedAction(this@PlaybackHolder, speed).invoke() }
            })
        }
        refresh()
    }

    /** Checks the row of the speed the player plays at. */
    fun refresh() {
        for (index in 0 until speedRows.childCount) {
            val row = speedRows.getChildAt(index) as RadioButton
            row.isChecked = row.tag == exoPlayer.playbackParameters.speed
        }
    }

    companion object {
        private val SPEEDS = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    }
}
