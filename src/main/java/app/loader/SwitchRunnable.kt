/*
 * Dispatches on kind to one short UI, storage, stream or ad task, each of which casts target to
 * the one type it needs. A target of the wrong type throws ClassCastException, and a kind outside
 * the listed ones does nothing. The view cases touch widgets, so they belong on the main thread,
 * while case 25 checks for interruption between files.
 */
package app.loader

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.ads.levelplay.LevelPlayRewardManager
import app.core.bases.language.LanguagePrepareActivity
import app.core.engines.youtube.YouTubeVideoDataModel
import app.ui.adapters.DownloadListAdapter
import db.YouTubeVideoBoxes
import io.objectbox.Box
import java.io.InputStream
import java.util.zip.ZipInputStream
import app.storage.scanMediaFile
import streams.StreamUtils

/**
 * Runs one of several small tasks on [target]; [kind] picks the task.
 */
class SwitchRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val view = target as View
                // 8 is View.GONE, so the view is hidden and no longer takes layout space.
                view.setVisibility(8)
            }

            3 -> {
                val scrollView = target as HorizontalScrollView
                // 66 is View.FOCUS_RIGHT, so the scroll view jumps to its right end.
                scrollView.fullScroll(66)
            }

            14 -> {
                // Box.put inserts the model, or updates the stored one when the model's id is
                // already set.
                val model = target as YouTubeVideoDataModel
                (YouTubeVideoBoxes.videoBox.value as Box<YouTubeVideoDataModel>).put(model)
            }

            15 -> {
                // The nullable cast lets a null stream reach closeQuietly without throwing here.
                val stream = target as InputStream?
                StreamUtils.closeQuietly(stream)
            }

            16 -> {
                val stream = target as ZipInputStream?
                StreamUtils.closeQuietly(stream)
            }

            22 -> {
                val overlay = target as TextView
                // Hiding comes before clearing, so the overlay never shows an empty box, and no
                // old text appears when it is shown again.
                overlay.setVisibility(8)
                overlay.text = ""
            }

            25 -> {
                val adapter = target as DownloadListAdapter
                val count = adapter.getCount()
                var index = 0
                while (index < count) {
                    // The interrupt is checked before each item, so a stop takes effect before the
                    // next file while earlier scans stand.
                    if (Thread.currentThread().isInterrupted) return
                    val item = adapter.getItem(index)
                    // Null items and destination files that no longer exist are skipped with no
                    // scan attempted.
                    if (item != null) {
                        val file = item.getDestinationFile()
                        if (file.exists()) {
                            try {
                                scanMediaFile(file)
                            } catch (e: Exception) {
                                // A failure on one file does not stop the others
                            }
                        }
                    }
                    index += 1
                }
            }

            26 -> {
                val activity = target as LanguagePrepareActivity
                val initialState = LanguagePrepareActivity.INITIAL_STATE
                // The fade pair is set right after finish, which is when the platform picks the
                // exit animation.
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            27 -> {
                val manager = target as LevelPlayRewardManager
                manager.loadRewardedAd()
            }

            else -> {
            }
        }
    }
}
