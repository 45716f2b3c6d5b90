/*
 * Runs Android countdowns in one of two modes, chosen by the constructor. A mode-0 timer holds a
 * weak reference to a CompletionListener, ignores ticks, and calls onComplete at the end if the
 * listener is still reachable. A mode-1 timer belongs to a SettingsUiHelper. About once per second
 * it reads the helper's download entry, builds an HTML summary of the download model and its
 * global settings, and writes it into the message TextView of the entry's dialog. When a mode-1
 * timer finishes, it resets the helper and calls startCountdown on the entry's state, but only
 * while the dialog is showing and the download is running.
 */
package app.download.ui

import android.os.CountDownTimer
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.core.AIOApp
import helpers.AppContextHolder
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import links.CloseUtils
import app.ui.actions2.SettingsUiHelper
import formatting.UrlResolver
import app.util2.StringUtils
import format.ByteFormatter
import java.lang.ref.WeakReference

/**
 * Extends android.os.CountDownTimer, whose internal Handler binds to the Looper of the creating
 * thread. Because onTick writes to a view, a mode-1 timer has to be created on the main thread.
 */
class DownloadInfoTimer : CountDownTimer {

    /**
     * 0 selects the listener countdown and 1 the dialog refresh; onTick and onFinish both branch
     * on this value.
     */
    private val mode: Int
    /**
     * Holds a WeakReference in mode 0 and a SettingsUiHelper in mode 1. Each constructor sets mode
     * and owner together, which keeps the unchecked casts in onTick and onFinish valid; any new
     * constructor must keep that pairing.
     */
    private val owner: Any

    /** Constructor 0 — wraps a WeakReference<CompletionListener> */
    constructor(
        owner: WeakReference<*>,
        millisInFuture: Long,
        countDownInterval: Long
    ) : super(millisInFuture, countDownInterval) {
        // Ticks arrive at the caller's countDownInterval but do nothing, so only the end of
        // millisInFuture matters. The reference is stored as given, so the timer holds the
        // listener only weakly.
        this.mode  = 0
        this.owner = owner
    }

    /** Constructor 1 — wraps a SettingsUiHelper */
    constructor(
        owner: SettingsUiHelper,
        millisInFuture: Long
    ) : super(millisInFuture, 1000L) {
        // The interval is fixed at 1000 ms, so the dialog text is rebuilt roughly every second;
        // for example, millisInFuture of 5000 gives about five refreshes before onFinish.
        this.mode  = 1
        this.owner = owner
    }



    /**
     * Each mode-1 tick rebuilds the whole message from the current model instead of patching the
     * previous text, so every refresh shows the latest values.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (mode == 0) return          // The plain countdown does nothing on tick

        // When downloadEntryRef is null or yields null, this tick does nothing, but the countdown keeps
        // running to onFinish.
        val downloadEntry = (owner as SettingsUiHelper)
            .downloadEntryRef?.get() ?: return

        // The entry's request target must be a DialogBuilder; any other type throws
        // ClassCastException out of onTick.
        val dialogBuilder = downloadEntry.request.target as DialogBuilder
        val downloadModel = downloadEntry.model

        // The dialog layout must contain R.id.txt_dialog_message; if it does not, the !! throws
        // NullPointerException out of onTick.
        val dialogTextView = dialogBuilder.getDialogView()
            .findViewById<TextView>(R.id.txt_dialog_message)!!

        val aioApp  = AIOApp.instance
        // Every label is formatted from the app context's string resources, and each getString
        // call passes exactly one format argument into its pattern.
        val context = AppContextHolder.getAppContext()
        // Collects the HTML for this one tick only; it is dropped once the text has been set.
        val sb      = StringBuilder()

        // ── Build the HTML message ────────────────────────────────────────────
        if (downloadModel.videoInfo != null && downloadModel.videoFormat != null) {
            // Video download with stream info
            sb.append("<html><body>")
            // The video layout is chosen only when both videoInfo and videoFormat are non-null; a
            // model with videoInfo but no videoFormat falls through to the regular layout below.
            sb.append(
                context.getString(
                    R.string.title_b_download_id_b_br,
                    downloadModel.downloadId.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_name_b_br,
                    downloadModel.fileName
                )
            )
            // The value is printed with a percent sign appended, so a progress of 42 renders as
            // 42%.
            sb.append(
                context.getString(
                    R.string.title_b_progress_percentage_b_br,
                    downloadModel.progressPercentage.toString() + "%"
                )
            )
            // When status equals 4, three size and downloaded-byte lines are shown; any other
            // status shows the tempYtdlpStatusInfo text in their place.
            if (downloadModel.status == 4) {
                sb.append(
                    context.getString(
                        R.string.title_b_file_size_b_br,
                        downloadModel.downloadedByteInFormat
                    )
                )
                sb.append(
                    context.getString(
                        R.string.title_b_downloaded_bytes_b_bytes_br,
                        downloadModel.downloadedByte.toString()
                    )
                )
                sb.append(
                    context.getString(
                        R.string.title_b_downloaded_bytes_in_format_b_br,
                        downloadModel.downloadedByteInFormat
                    )
                )
            } else {
                sb.append(
                    context.getString(
                        R.string.title_b_download_stream_info_b_br,
                        downloadModel.tempYtdlpStatusInfo
                    )
                )
            }
            // Separator rows are literal dashes followed by <br>, grouping the lines into blocks
            // without any other markup.
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_file_category_b_br,
                    downloadModel.fileCategoryName
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_directory_b_br,
                    downloadModel.fileDirectory
                )
            )
            // The URL and the referrer pass through CloseUtils.toLink before insertion; the
            // LinkMovementMethod set after setText lets any links in the parsed text respond to
            // taps.
            sb.append(
                context.getString(
                    R.string.title_b_file_url_b_br,
                    CloseUtils.toLink(downloadModel.fileURL)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_webpage_b_br,
                    CloseUtils.toLink(downloadModel.siteReferrer)
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_download_status_info_b_br,
                    downloadModel.statusInfo
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_started_b_br,
                    downloadModel.startTimeDateInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_last_modified_b_br,
                    downloadModel.lastModifiedTimeDateInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_time_spent_b_br,
                    downloadModel.timeSpentInFormat
                )
            )
            sb.append("---------------------------------<br>")
            // These flags are printed with toString, so they appear as true or false rather than
            // through the localized yes/no strings used further down.
            sb.append(
                context.getString(
                    R.string.title_b_is_file_url_expired_b_br,
                    downloadModel.isFileUrlExpired.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_is_failed_to_access_file_b_br,
                    downloadModel.isFailedToAccessFile.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_is_waiting_for_network_b_br,
                    downloadModel.isWaitingForNetwork.toString()
                )
            )
            sb.append("---------------------------------<br>")
            // Reports the global downloadVerifyChecksum setting, not a result stored on this
            // download.
            sb.append(
                context.getString(
                    R.string.title_b_checksum_validation_b_br,
                    if (downloadModel.globalSettings.downloadVerifyChecksum)
                        StringUtils.getAppString(R.string.title_performed)
                    else
                        StringUtils.getAppString(R.string.title_not_performed)
                )
            )
            // The yes/no text comes from StringUtils.getAppString, so it follows the app's string
            // resources instead of Boolean.toString.
            sb.append(
                context.getString(
                    R.string.title_b_multi_thread_support_b_br,
                    if (downloadModel.isMultiThreadSupported)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_resume_support_b_br,
                    if (downloadModel.isResumeSupported)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_unknown_file_size_b_br,
                    if (downloadModel.isUnknownFileSize)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_connection_retry_counts_b_times_br,
                    downloadModel.totalTrackedConnectionRetries.toString()
                )
            )
            sb.append("---------------------------------<br>")
            // From here on, the lines read the model's globalSettings rather than per-download
            // fields.
            sb.append(
                context.getString(
                    R.string.title_b_default_parallel_connections_b_br,
                    downloadModel.globalSettings.downloadDefaultParallelConnections.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_default_thread_connections_b_br,
                    downloadModel.globalSettings.downloadDefaultThreadConnections.toString()
                )
            )
            // The Int buffer size is widened to Long for ByteFormatter.format.
            sb.append(
                context.getString(
                    R.string.title_b_buffer_size_b_br,
                    ByteFormatter.format(downloadModel.globalSettings.downloadBufferSize.toLong())
                )
            )
            // An empty proxy string shows the title_not_configured text; any non-empty value is
            // inserted verbatim.
            val proxyServer = downloadModel.globalSettings.downloadHttpProxyServer
            sb.append(
                context.getString(
                    R.string.title_b_http_proxy_b_br,
                    if (proxyServer.isEmpty())
                        StringUtils.getAppString(R.string.title_not_configured)
                    else
                        proxyServer
                )
            )
            // The configured speed limit is rendered through UrlResolver.formatSpeed rather than
            // ByteFormatter.
            sb.append(
                context.getString(
                    R.string.title_b_download_speed_limiter_b_br,
                    UrlResolver.formatSpeed(downloadModel.globalSettings.downloadMaxNetworkSpeed)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_user_agent_b_br,
                    downloadModel.globalSettings.downloadHttpUserAgent
                )
            )

        } else {
            // ── Regular download ──────────────────────────────────────────────
            sb.append("<html><body>")
            // Unlike the video layout, this one shows file size from fileSizeInFormat for every
            // status. It also adds remaining time, three speed lines, an estimated part size, and
            // per-part progress and byte lists.
            sb.append(
                context.getString(
                    R.string.title_b_download_id_b_br,
                    downloadModel.downloadId.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_name_b_br,
                    downloadModel.fileName
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_size_b_br,
                    downloadModel.fileSizeInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_downloaded_bytes_b_bytes_br,
                    downloadModel.downloadedByte.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_downloaded_bytes_in_format_b_br,
                    downloadModel.downloadedByteInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_progress_percentage_b_br,
                    downloadModel.progressPercentage.toString() + "%"
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_file_category_b_br,
                    downloadModel.fileCategoryName
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_directory_b_br,
                    downloadModel.fileDirectory
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_file_url_b_br,
                    CloseUtils.toLink(downloadModel.fileURL)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_webpage_b_br,
                    CloseUtils.toLink(downloadModel.siteReferrer)
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_download_status_info_b_br,
                    downloadModel.statusInfo
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_started_b_br,
                    downloadModel.startTimeDateInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_last_modified_b_br,
                    downloadModel.lastModifiedTimeDateInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_time_spent_b_br,
                    downloadModel.timeSpentInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_remaining_time_b_br,
                    downloadModel.remainingTimeInFormat
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_is_file_url_expired_b_br,
                    downloadModel.isFileUrlExpired.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_is_failed_to_access_file_b_br,
                    downloadModel.isFailedToAccessFile.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_is_waiting_for_network_b_br,
                    downloadModel.isWaitingForNetwork.toString()
                )
            )
            sb.append("---------------------------------<br>")
            // Real-time speed shows "--" whenever isRunning is false, while the average and max
            // speed lines below still print their stored values.
            sb.append(
                context.getString(
                    R.string.title_b_realtime_network_speed_b_br,
                    if (!downloadModel.isRunning) "--"
                    else downloadModel.realtimeSpeedInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_average_network_speed_b_br,
                    downloadModel.averageSpeedInFormat
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_max_network_speed_b_br,
                    downloadModel.maxSpeedInFormat
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_checksum_validation_b_br,
                    if (downloadModel.globalSettings.downloadVerifyChecksum)
                        StringUtils.getAppString(R.string.title_performed)
                    else
                        StringUtils.getAppString(R.string.title_not_performed)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_multi_thread_support_b_br,
                    if (downloadModel.isMultiThreadSupported)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_resume_support_b_br,
                    if (downloadModel.isResumeSupported)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_unknown_file_size_b_br,
                    if (downloadModel.isUnknownFileSize)
                        StringUtils.getAppString(R.string.title_yes)
                    else
                        StringUtils.getAppString(R.string.title_no)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_connection_retry_counts_b_times_br,
                    downloadModel.totalTrackedConnectionRetries.toString()
                )
            )
            sb.append("---------------------------------<br>")
            sb.append(
                context.getString(
                    R.string.title_b_default_parallel_connections_b_br,
                    downloadModel.globalSettings.downloadDefaultParallelConnections.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_default_thread_connections_b_br,
                    downloadModel.globalSettings.downloadDefaultThreadConnections.toString()
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_buffer_size_b_br,
                    ByteFormatter.format(downloadModel.globalSettings.downloadBufferSize.toLong())
                )
            )
            val proxyServer2 = downloadModel.globalSettings.downloadHttpProxyServer
            sb.append(
                context.getString(
                    R.string.title_b_http_proxy_b_br,
                    if (proxyServer2.isEmpty())
                        StringUtils.getAppString(R.string.title_not_configured)
                    else
                        proxyServer2
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_download_speed_limiter_b_br,
                    UrlResolver.formatSpeed(downloadModel.globalSettings.downloadMaxNetworkSpeed)
                )
            )
            sb.append(
                context.getString(
                    R.string.title_b_user_agent_b_br,
                    downloadModel.globalSettings.downloadHttpUserAgent
                )
            )
            // Estimated part size is fileSize divided by the default thread connection count. For
            // example, 100,000,000 bytes over 4 connections gives 25,000,000 bytes before
            // ByteFormatter.format.
            sb.append(
                context.getString(
                    R.string.title_b_est_part_chunk_size_b_br,
                    ByteFormatter.format(
                        downloadModel.fileSize /
                                downloadModel.globalSettings.downloadDefaultThreadConnections
                    )
                )
            )
            sb.append("---------------------------------<br>")

            // Part progress percentages
            val progressSb = StringBuilder()
            // The leading <br> puts the first part on its own line under the label.
            progressSb.append("<br>")
            // Part numbers start at 0 and follow the order of partProgressPercentage.
            var index = 0
            // Two parts at 50 and 75 produce <br>[0 = 50%]<br>[1 = 75%]<br>; an empty list leaves
            // just the leading <br>.
            for (pct in downloadModel.partProgressPercentage) {
                progressSb.append("[$index = $pct%]<br>")
                index++
            }
            // The whole part list is passed as a single format argument, so the resource string
            // wraps it with one label.
            sb.append(
                context.getString(
                    R.string.title_b_part_progress_percentages_b_br,
                    progressSb.toString()
                )
            )

            // Parts downloaded bytes
            val bytesSb = StringBuilder()
            bytesSb.append("<br>")
            var index2 = 0
            // Same layout as the percentages, with each part's byte count passed through
            // ByteFormatter.format.
            for (bytes in downloadModel.partsDownloadedByte) {
                bytesSb.append("[$index2 = ${ByteFormatter.format(bytes)}]<br>")
                index2++
            }
            sb.append(
                context.getString(
                    R.string.title_b_parts_downloaded_bytes_b_br,
                    bytesSb.toString()
                )
            )

            sb.append("</body></html>")
        }
        // ── Apply the text ────────────────────────────────────────────────────
        dialogTextView.setText(
            Html.fromHtml(
                sb.toString(),
                Html.FROM_HTML_MODE_COMPACT
            )
        )
        // FROM_HTML_MODE_COMPACT in the fromHtml call above needs API level 24 or later. Setting
        // LinkMovementMethod after the text lets taps on the parsed links reach their click
        // handlers.
        dialogTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Mode 0 notifies the listener; mode 1 resets the helper and may start the next refresh round.
     */
    override fun onFinish() {
        when (mode) {
            0 -> {
                // get() returns null once the listener has been garbage-collected, and in that
                // case nothing is notified.
                val listener = (owner as WeakReference<*>).get() as CompletionListener?
                listener?.onComplete()
            }
            else -> {
                val helper = owner as SettingsUiHelper
                // Cleared on every mode-1 finish, even when the entry is gone, so the helper no
                // longer marks this timer as active and the next startCountdown runs.
                helper.flag = false
                helper.first = null

                // A missing entry skips the refresh; the helper was reset above.
                val downloadEntry = helper.downloadEntryRef?.get()
                if (downloadEntry != null) {
                    // This is the same DialogBuilder cast as in onTick, so a target of another
                    // type throws here too.
                    val dialogBuilder = downloadEntry.request.target as DialogBuilder

                    // startCountdown is called only while the dialog is showing and the model
                    // isRunning; a closed dialog or a stopped download leaves the refresh ended at
                    // this round.
                    if (dialogBuilder.isShowing() && downloadEntry.model.isRunning) {
                        downloadEntry.state.startCountdown()
                    }
                }
            }
        }
    }
}
