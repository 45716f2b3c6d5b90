/*
 * Runs one MediaPlayerActivity action when a player control is clicked, and the index fixed at
 * construction decides which action. One listener class serves many buttons, with each instance
 * bound to a single index. Most branches call straight into the activity: next, previous,
 * play/pause, close or lock. Indexes 5 and 6 reuse a MultiHolder that is created on first use and
 * kept on the activity. Index 9 builds the media options popup once, caches it in
 * activity.mediaFileOptionsPopup, and prepares and shows it on every click. Index 7 undoes a
 * screen lock, and any index outside 0..11 plays the next media.
 */
package app.player.listeners

import android.content.pm.ActivityInfo
import android.view.View
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import java.lang.ref.WeakReference
import app.convert.ClickHandler
import app.convert.DispatchTask
import app.convert.MediaFileOptionsPopup
import app.convert.MultiHolder
import app.convert.OptionsItemHolder
import playeroptions.PopupOptionAction
import app.browser.PopupBuilder
import app.download.ui.LogHelper
import app.tasks2.MediaUiUtils

class MediaPlayerClickListener(
    private val activity: MediaPlayerActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Several indexes share an action: 1 and 2 toggle play/pause, 3 and 4 go back, 5 and 6
        // show the MultiHolder popup, 10 and 11 lock the screen. Changing one branch of a pair
        // leaves the other as it was.
        when (index) {
            0 -> {
                activity.playNextMedia()
            }

            1 -> {
                activity.togglePlayPause()
            }

            2 -> {
                activity.togglePlayPause()
            }

            3 -> {
                activity.playPreviousMedia()
            }

            4 -> {
                activity.playPreviousMedia()
            }

            5 -> {
                // Create the holder on first use, then pass its popup on
                val multiPainter = activity.multiHolder ?: MultiHolder(activity.selfActivity).also { activity.multiHolder = it }
                // The cast needs the holder's third component to be a PopupBuilder. Because the
                // holder is cached on the activity, every click after the first hands over the
                // same popup object.
                PopupBuilder.showIfHidden(multiPainter.third as PopupBuilder)
            }

            6 -> {
                // Create the holder on first use, then pass its popup on
                val multiPainter = activity.multiHolder ?: MultiHolder(activity.selfActivity).also { activity.multiHolder = it }
                PopupBuilder.showIfHidden(multiPainter.third as PopupBuilder)
            }

            7 -> {
                // Release the orientation lock
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                // Hide the lock overlay and bring the playback controls back
                MediaUiUtils.hideWithDefaults(4, activity.getScreenLockOverlay(), true)
                MediaUiUtils.showWithDefaults(4, activity.playbackController, true)
                // Once this flag is false, PlayerScaleListener lets pinch zoom work again, because
                // its onScaleBegin and onScale refuse while the flag is true.
                activity.isScreenLocked = false
            }

            8 -> {
                activity.onCloseButtonClicked()
            }

            9 -> {
                // Show menu with various media options
                if (activity.mediaFileOptionsPopup == null) {
                    val options = MediaFileOptionsPopup(0)
                    LogHelper(MediaFileOptionsPopup::class.java)
                    // The weak reference is read back at once, so this is just selfActivity cast
                    // to the player type. When it is null, both guarded blocks below are skipped,
                    // but the options object is still cached.
                    val playerActivity = WeakReference(activity.selfActivity).get() as MediaPlayerActivity?
                    options.playerActivity = playerActivity
                    if (playerActivity != null) {
                        options.popupBuilder = PopupBuilder(
                            playerActivity,
                            R.layout.activity_player_5_options_1,
                            playerActivity.optionsButton
                        )
                    }

                    if (playerActivity != null) {
                        val view = options.popupBuilder.getContentView()
                        // Each button id in the options layout is mapped to its action.
                        // PopupOptionAction indexes 0 through 6 pick the item kind, and sharing
                        // uses a DispatchTask that also holds the activity.
                        val idWithActionMap = mapOf(
                            R.id.btn_delete_file to PopupOptionAction(options, 0),
                            R.id.btn_convert_to_audio to PopupOptionAction(options, 1),
                            R.id.btn_open_in_another to PopupOptionAction(options, 2),
                            R.id.btn_media_info to PopupOptionAction(options, 3),
                            R.id.btn_private_videos to PopupOptionAction(options, 4),
                            R.id.btn_snapshot to PopupOptionAction(options, 5),
                            R.id.btn_share_media to DispatchTask(0, options, playerActivity),
                            R.id.btn_discover_video to PopupOptionAction(options, 6)
                        )
                        for ((first, second) in idWithActionMap) {
                            val childPainter = OptionsItemHolder(0, second)
                            // An id that is not in the inflated layout is skipped instead of
                            // failing, so the layout can leave out any of these buttons.
                            val view2 = view.findViewById<View?>(first)
                                ?: continue
                            // Each button gets its own ClickHandler, which carries the shared
                            // options object, the button id and the wrapped action.
                            view2.setOnClickListener(ClickHandler(options, first, childPainter, 0))
                        }
                    }
                    activity.mediaFileOptionsPopup = options
                }

                // Prepare the options popup and pass its popup on
                activity.mediaFileOptionsPopup!!.also { optionsPopup ->
                    optionsPopup.prepareOptions()
                    // prepareOptions is called on every click, the first one included, and always
                    // before the popup is handed to showIfHidden.
                    PopupBuilder.showIfHidden(optionsPopup.popupBuilder)
                }
            }

            10 -> {
                activity.lockPlayerScreen()
            }

            11 -> {
                activity.lockPlayerScreen()
            }

            else -> {
                // Any unknown index, negative ones included, behaves like index 0.
                activity.playNextMedia()
            }
        }
    }
}
