/*
 * Runs one of several binding steps for a download row, chosen by stateIndex, as a suspend lambda
 * on a CoroutineScope. Most branches hand a task to withContext on Dispatchers.Main, and branches
 * 0 and 5 call ThumbnailViewHolder helpers directly. Branch 1 builds a formatted info line from
 * the model's category, size, playback duration and modification day. It caches that line in
 * host.thumbnailCache under the download id, so later binds of the same download reuse it.
 */
package app.ui.adapters

import app.core.engines.downloader.DownloadDataModel
import com.aio.video_downloader.R
import timeutils.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import formatting.UrlResolver
import app.util2.StringUtils
import tasks.HolderTask
import format.ByteFormatter

// Runs one of several holder tasks for a download, selected by stateIndex.
internal class DownloadInfoContinuation(
    private val stateIndex: Int,
    private val downloadModel: DownloadDataModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val host: ThumbnailViewHolder
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // Any stateIndex outside 0..6, including negative values, falls through to the else
        // branch, which uses ItemIconUpdater with 0.
        when (stateIndex) {
            // This call runs on whatever dispatcher invoked this lambda, since no withContext
            // wraps it.
            0 -> ThumbnailViewHolder.loadSiteThumbnail(host, downloadModel)

            1 -> {
                // Keying by downloadId lets every rebind of the same download find the text built
                // earlier.
                val key = downloadModel.downloadId.toString()
                val cache = host.thumbnailCache

                val cachedInfo = cache[key]
                // On a cache hit, all formatting and storage work is skipped, and 0 is passed as
                // the last argument instead of the 1 used after a fresh build.
                if (cachedInfo != null) {
                    withContext(
                        Dispatchers.Main,
                        HistoryItemHolder(host, cachedInfo, downloadModel, null, 0)
                    )
                } else {
                    val categoryName = downloadModel.getUpdatedCategoryName(true)
                    val size = ByteFormatter.format(downloadModel.fileSize)
                    var durationStr = downloadModel.mediaFilePlaybackDuration
                    // An empty stored duration is resolved through UrlResolver instead.
                    if (durationStr.length == 0) {
                        durationStr = UrlResolver.formatPlaybackDuration(downloadModel)
                    }
                    // Persist only when the model had no duration and resolution found one, so
                    // later binds skip UrlResolver and an empty result is never stored. The badge,
                    // bound side by side with this part (2), may have found none yet.
                    if (downloadModel.mediaFilePlaybackDuration.length == 0 && durationStr.length > 0) {
                        downloadModel.mediaFilePlaybackDuration = durationStr
                        downloadModel.updateInStorage()
                        ThumbnailViewHolder.bindMediaDuration(host, downloadModel)
                    }

                    val modTime = downloadModel.lastModifiedTimeDate
                    // Builds the day label as the day of the month with the suffix from
                    // TimeFormatter, a space, then the month abbreviated in the default locale.
                    // The date uses the default time zone.
                    val dayStr = run {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = modTime
                        val day = cal.get(Calendar.DAY_OF_MONTH)
                        val suffix = TimeFormatter.getDaySuffix(day)
                        val sdf = SimpleDateFormat("MMM", Locale.getDefault())
                        "$day$suffix ${sdf.format(cal.time)}"
                    }

                    // If the holder has no view, infoText stays null and nothing is cached or
                    // posted. A leading "AIO" is removed from the category name.
                    val infoText = host.getView()?.context?.getString(
                        R.string.title_b_b_b_date_b,
                        StringUtils.getAppString(R.string.title_info),
                        categoryName.removePrefix("AIO"),
                        size,
                        durationStr,
                        dayStr
                    )?.let { StringUtils.htmlToSpanned(it) }

                    // An empty result is never cached, so the next bind builds the text again.
                    if (infoText != null && infoText.isNotEmpty()) {
                        cache.put(key, infoText)
                        withContext(
                            Dispatchers.Main,
                            HistoryItemHolder(host, infoText, downloadModel, null, 1)
                        )
                    }
                }
            }

            2 -> withContext(
                Dispatchers.Main,
                androidx.lifecycle.q_2(host, downloadModel, null, 5)
            )

            3 -> withContext(
                Dispatchers.Main,
                HolderTask(host, null, 3)
            )

            4 -> withContext(
                Dispatchers.Main,
                ItemIconUpdater(host, downloadModel, 2)
            )

            // Like branch 0, this runs without switching to the main dispatcher.
            5 -> ThumbnailViewHolder.bindThumbnail(host, downloadModel)

            6 -> withContext(
                Dispatchers.Main,
                ItemIconUpdater(host, downloadModel, 1)
            )

            else -> withContext(
                Dispatchers.Main,
                ItemIconUpdater(host, downloadModel, 0)
            )
        }
    }
}
