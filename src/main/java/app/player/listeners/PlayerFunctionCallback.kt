/*
 * Acts as a one-argument callback whose meaning depends on the index. Most indexes expect a
 * TextView and style it: the invalid-link message, the error color, the unlock-and-play or not-now
 * labels with icons, a checked icon, or the exit text. Indexes 8 and 11, and any index not listed,
 * expect a Boolean authentication result instead. A true result marks the activity as
 * authenticated and granted private access; 8 then plays the next media, 11 the previous one, and
 * the fallback does nothing more. A false result vibrates and shows a failure toast.
 */
package app.player.listeners

import android.widget.TextView
import app.ui.others.media_player.MediaPlayerActivity
import com.aio.video_downloader.R
import toasts.ToastUtils
import app.tasks2.MediaUiUtils

class PlayerFunctionCallback(
    private val activity: MediaPlayerActivity,
    private val index: Int
) : (Any?) -> Unit {
    /**
     * Every branch casts param without checking, so a value of the wrong type for the index, or
     * null, throws.
     */
    override operator fun invoke(param: Any?) {
        when (index) {
            0 -> {
                // Show the invalid streaming link message
                (param as TextView).text =
                    activity.getString(R.string.text_streaming_link_invalid)
            }

            1 -> {
                // Configure the text with an error color
                (param as TextView).setTextColor(
                    activity.resources.getColor(
                        R.color.color_error,
                        activity.theme
                    )
                )
            }

            // Indexes 3 and 5 give the same play icon and unlock-and-play-all label; indexes 4 and
            // 6 give the cancel icon and not-now label.
            3 -> {
                (param as TextView).also {
                    MediaUiUtils.setLeftDrawable(it, R.drawable.ic_button_media_play)
                    it.text = activity.getString(R.string.title_unlock_and_play_all)
                }
            }

            4 -> {
                (param as TextView).also {
                    MediaUiUtils.setLeftDrawable(it, R.drawable.ic_button_cancel)
                    it.text = activity.getString(R.string.title_not_now)
                }
            }

            5 -> {
                (param as TextView).also {
                    MediaUiUtils.setLeftDrawable(it, R.drawable.ic_button_media_play)
                    it.text = activity.getString(R.string.title_unlock_and_play_all)
                }
            }

            6 -> {
                (param as TextView).also {
                    MediaUiUtils.setLeftDrawable(it, R.drawable.ic_button_cancel)
                    it.text = activity.getString(R.string.title_not_now)
                }
            }

            7 -> {
                // Put a checked icon on the positive button
                (param as TextView).also { v ->
                    val drawable = activity.applicationContext
                        .getDrawable(R.drawable.ic_button_checked_circle)?.also { drawable ->
                            val width = drawable.intrinsicWidth
                            val height = drawable.intrinsicHeight
                            // setCompoundDrawables draws nothing unless the drawable already has
                            // bounds, so its intrinsic size is applied first. If getDrawable
                            // returns null, the left drawable is cleared instead.
                            drawable.setBounds(
                                0, 0, width, height
                            )
                        }

                    v.setCompoundDrawables(drawable, null, null, null)
                }
            }

            8 -> {
                // selfActivity is nullable, so vibration is skipped when it is null. That same
                // possibly null value is passed to showToast.
                val staticActivity = activity.selfActivity
                if (param as Boolean) {
                    // Both flags are set before playNextMedia is called, so they are already true
                    // while it runs.
                    activity.isAuthenticated = true
                    activity.isPrivateAccessGranted = true
                    activity.playNextMedia()
                } else {
                    staticActivity?.vibrate(50)
                    ToastUtils.showToast(
                        staticActivity,
                        R.string.title_authentication_failed
                    )
                }
            }

            9 -> {
                // Configure the text with an error color
                (param as TextView).setTextColor(
                    activity.resources.getColor(
                        R.color.color_error,
                        activity.theme
                    )
                )
            }

            10 -> {
                // Configure the description text and icon for exiting the player
                (param as TextView).also {
                    it.text = activity.getString(R.string.title_exit_the_player)
                    MediaUiUtils.setLeftDrawable(it, R.drawable.ic_button_exit)
                }
            }

            11 -> {
                val staticActivity = activity.selfActivity
                if (param as Boolean) {
                    activity.isAuthenticated = true
                    activity.isPrivateAccessGranted = true
                    // This works like index 8 on success but steps back to the previous media.
                    activity.playPreviousMedia()
                } else {
                    staticActivity?.vibrate(50)
                    ToastUtils.showToast(
                        staticActivity,
                        R.string.title_authentication_failed
                    )
                }
            }

            else -> {
                // The fallback only records the result and starts no playback. Unlike 8 and 11, it
                // uses the activity itself rather than selfActivity for vibration and the toast.
                if (param as Boolean) {
                    activity.isAuthenticated = true
                    activity.isPrivateAccessGranted = true
                } else {
                    activity.vibrate(50)
                    ToastUtils.showToast(activity, R.string.title_authentication_failed)
                }
            }
        }
    }
}
