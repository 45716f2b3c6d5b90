package app.download.cache

import app.analytics.DownloadAnalytics
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.lifecycle.ProgressListener
import com.aio.video_downloader.R
import format.ByteFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.download.ui.ActivityJobRegistry
import shared.AppServices
import app.util2.StringUtils
import time.TimeFormatter
import utils.InternetUtils
import utils.NetworkUtils
import utils.UnitFormatter
import utils.UrlUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(
    @JvmField val downloadDataModel: DownloadDataModel,
    @JvmField val coroutineScope: CoroutineScope,
    private val downloadEngine: DownloadManager,
) : DownloadSession, ProgressListener {

    private val logger = ActivityJobRegistry(DownloadTask::class.java)
    val settings = downloadDataModel.globalSettings
    var destinationFile: File = downloadDataModel.getDestinationFile()
    var parts: List<DownloadPartWorker> = emptyList()

    /**
     * Restarts the download when it was waiting for the network and a usable
     * connection is available again.
     */
    suspend fun resumeIfNetworkRestored() {
        if (!downloadDataModel.isWaitingForNetwork ||
            !NetworkUtils.isNetworkAvailable() ||
            !InternetUtils.isInternetConnected() ||
            (settings.downloadWifiOnly && !NetworkUtils.isWifiEnabled())
        ) {
            return
        }
        // Parts are reset only when they are launched again, so a part's error stays for its
        // result handling.
        parts.forEach { part -> part.reset() }
        downloadDataModel.isWaitingForNetwork = false
        updateStatus(StringUtils.getAppString(R.string.title_started_downloading))
        // The return value is ignored. A file access failure is only reported through the dialog
        // message.
        resumeIncompleteParts()
    }

    /**
     * Handles a failed part: waits for the network if it is unavailable,
     * otherwise counts the retry and relaunches the part after a network wait.
     */
    suspend fun retryDownloadPart(part: DownloadPartWorker) {
        // The running flag and the retry count are read together under the task lock.
        val canRetry = synchronized(this) {
            val maxErrors = settings.downloadAutoResumeMaxErrors
            downloadDataModel.isRunning && downloadDataModel.resumeSessionRetryCount < maxErrors
        }
        if (!canRetry) return

        // The first failing check decides the message: network, then Wi-Fi-only, then internet.
        // Each one leaves the task waiting for the network.
        if (!NetworkUtils.isNetworkAvailable()) {
            downloadDataModel.isWaitingForNetwork = true
            updateStatus(StringUtils.getAppString(R.string.title_waiting_for_network))
            return
        }
        if (settings.downloadWifiOnly && !NetworkUtils.isWifiEnabled()) {
            downloadDataModel.isWaitingForNetwork = true
            updateStatus(StringUtils.getAppString(R.string.title_waiting_for_wifi))
            return
        }
        if (!InternetUtils.isInternetConnected()) {
            downloadDataModel.isWaitingForNetwork = true
            updateStatus(StringUtils.getAppString(R.string.title_waiting_for_internet))
            return
        }
        // The retry is counted under the task lock, so concurrent parts cannot exceed the limit.
        val reserved = synchronized(this) {
            if (downloadDataModel.resumeSessionRetryCount < settings.downloadAutoResumeMaxErrors) {
                downloadDataModel.resumeSessionRetryCount++
                downloadDataModel.totalTrackedConnectionRetries++
                true
            } else false
        }
        if (!reserved) return
        // A task that was waiting for the network shows that it is downloading again.
        if (downloadDataModel.isWaitingForNetwork) {
            downloadDataModel.isWaitingForNetwork = false
            updateStatus(StringUtils.getAppString(R.string.title_started_downloading))
        }
        if (part.state != DOWNLOAD_RUNNING && part.state != DOWNLOAD_COMPLETED) {
            // This is a new scope with its own job, so cancelling coroutineScope does not cancel
            // this launch. The part's stop flags are cleared first.
            CoroutineScope(Dispatchers.IO).launch {
                part.reset()
                part.handle()
            }
        }
    }

    /**
     * Prepares the task, starts its parts and registers for progress ticks.
     *
     * @return `true` if the download was started, `false` otherwise.
     */
    override suspend fun prepare(): Boolean {
        // Order matters: workers read the layout arrays that validation fills, and the destination
        // file is sized before parts are launched. Any exception ends as a stopped, failed
        // download.
        return try {
            validateDownloadTask()
            if (!downloadDataModel.isFailedToAccessFile && !coroutineScope.isActive) return false
            preparePartWorkers()
            ensureDestinationFile()
            // Marked running before its parts are launched, so that a part which fails or ends at
            // once is retried, waits for the network or completes, and is not then overwritten as
            // running. Registered only on success, so progress ticks reach onProgress only for a
            // started task.
            if (!downloadDataModel.isFailedToAccessFile) {
                val output = StringUtils.getAppString(R.string.title_started_downloading)
                updateStatus(output, DOWNLOAD_RUNNING)
                AppServices.getListenerTimer().addListener(this)
            }
            if (resumeIncompleteParts()) {
                true
            } else {
                val reason = StringUtils.getAppString(R.string.title_download_failed)
                DownloadAnalytics.logDownloadFailed(downloadDataModel, reason)
                updateStatus(reason, DOWNLOAD_STOPPED)
                false
            }
        } catch (e: Exception) {
            val reason = StringUtils.getAppString(R.string.title_download_failed)
            DownloadAnalytics.logDownloadFailed(downloadDataModel, reason)
            updateStatus(reason, DOWNLOAD_STOPPED)
            false
        }
    }

    override suspend fun updateStatus(statusInfo: String?, status: Int) {
        // A null or empty message keeps the previous statusInfo.
        if (!statusInfo.isNullOrEmpty()) {
            downloadDataModel.statusInfo = statusInfo
        }
        downloadDataModel.status = status
        downloadDataModel.isRunning = status == DOWNLOAD_RUNNING
        downloadDataModel.isComplete = status == DOWNLOAD_COMPLETED
        downloadDataModel.updateInStorage()
        downloadEngine.handleTaskState(this)
        // A task that is not running stops receiving progress ticks. Its scope is cancelled here
        // only on completion; stopDownload cancels it in the other cases.
        if (!downloadDataModel.isRunning && downloadDataModel.status != DOWNLOAD_RUNNING) {
            AppServices.getListenerTimer().removeListener(this)
            if (downloadDataModel.status == DOWNLOAD_COMPLETED) {
                coroutineScope.cancel()
            }
        }
    }

    override fun getDataModel(): DownloadDataModel {
        return downloadDataModel
    }

    override suspend fun updateProgress(progress: Double) {
        // Each manager tick adds its 200 ms to the time spent, refreshes the statistics and saves.
        finalizeDownloadTask(this)
    }

    override fun onProgress(totalProgress: Double) {
        val progress = totalProgress.toInt()
        // Only integer progress values divisible by 3 trigger a refresh. For example, 4.9
        // truncates to 4 and is skipped. Every call at a qualifying value launches a refresh.
        if (progress % 3 == 0) {
            synchronized(this) {
                val isRunning = downloadDataModel.isRunning
                coroutineScope.launch {
                    // Order matters: downloadedByte is summed first because every later step reads
                    // it. updateRemainingTime must follow updateAverageSpeed, since it uses
                    // averageSpeed.
                    refreshDownloadedBytes()
                    finishCompletedParts()
                    updateProgressPercentage()
                    updateAverageSpeed()
                    updateRealtimeSpeed()
                    updateRemainingTime()
                    downloadEngine.handleTaskState(this@DownloadTask)
                }
            }
        }
    }

    override suspend fun stopDownload(reason: String, permanent: Boolean) {
        try {
            // permanent is passed to every part. It also selects a cancel event instead of a
            // failure log.
            parts.forEach { part -> part.stop(permanent) }
            if (permanent) {
                val bundle = DownloadAnalytics.createDownloadBundle(downloadDataModel)
                DownloadAnalytics.logEvent(bundle, "download_cancelled")
            } else {
                // An empty reason is logged as null.
                DownloadAnalytics.logDownloadFailed(downloadDataModel, reason.takeIf { it.isNotEmpty() })
            }
            val output = if (reason.isNotEmpty()) reason else StringUtils.getAppString(R.string.title_paused)
            val status = DOWNLOAD_STOPPED
            updateStatus(output, status)
        } catch (e: Exception) {
            // Failures while stopping are ignored; the scope is cancelled anyway.
        } finally {
            // Runs even when stopping throws, so the scope is always cancelled after a stop.
            coroutineScope.cancel()
        }
    }

    /**
     * Stops parts that have downloaded their whole chunk but are not yet marked as complete.
     */
    @Synchronized
    fun finishCompletedParts() {
        // Chunk sizes mean nothing without a known size, so nothing is stopped.
        if (downloadDataModel.isUnknownFileSize) {
            return
        }
        if (downloadDataModel.fileSize < 1) {
            return
        }
        parts.forEach { part ->
            if (part.downloadedOffset < part.chunkSize) return@forEach
            if (part.state == DOWNLOAD_COMPLETED) return@forEach
            // Stopped with permanent false once offset reaches the chunk size.
            part.stop(false)
        }
    }

    /**
     * Launches every part that is not currently running on the IO dispatcher.
     *
     * @return `false` if the destination file could not be accessed, `true` otherwise.
     */
    @Synchronized
    private fun resumeIncompleteParts(): Boolean {
        // Set by ensureDestinationFile or hasResumableData. It makes prepare report a failed
        // download.
        if (downloadDataModel.isFailedToAccessFile) {
            downloadDataModel.msgToShowUserViaDialog =
                StringUtils.getAppString(R.string.text_failed_to_write_file_to_storage)
            return false
        }
        parts.forEach { part ->
            // A part whose chunk was filled before is complete and is not launched again.
            if (part.chunkSize > 0 && part.downloadedOffset >= part.chunkSize) {
                part.state = DOWNLOAD_COMPLETED
            } else if (part.state != DOWNLOAD_RUNNING) {
                // A separate scope, as in retryDownloadPart, so part coroutines outlive
                // coroutineScope.cancel.
                CoroutineScope(Dispatchers.IO).launch {
                    part.handle()
                }
            }
        }
        return true
    }

    /**
     * Updates the download speed in the [app.core.engines.downloader.DownloadDataModel] based on
     * the total number of bytes downloaded and the elapsed time since the download
     * started.
     */
    @Synchronized
    fun updateAverageSpeed() {
        val downloadedByte = downloadDataModel.downloadedByte
        val timeInMilliseconds = downloadDataModel.timeSpentInMilliSec
        // Bytes per millisecond times 1000 gives bytes per second. For example, 5,000,000 bytes in
        // 2,500 ms gives 2,000,000 B/s. Zero elapsed time gives 0.
        downloadDataModel.averageSpeed = if (timeInMilliseconds != 0L) {
            (downloadedByte * 1000) / timeInMilliseconds
        } else {
            0
        }
        downloadDataModel.averageSpeedInFormat = if (timeInMilliseconds != 0L) {
            val bps = (downloadedByte * 1000).toDouble() / timeInMilliseconds
            UnitFormatter.format(bps)
        } else {
            "0B/s"
        }
    }

    /**
     * Updates the progress percentage in the [app.core.engines.downloader.DownloadDataModel] based on
     * the number of bytes downloaded relative to the total file size.
     */
    @Synchronized
    fun updateProgressPercentage() {
        // Integer division, so the percentage is whole. For example, 250 of 1,000 bytes gives 25.
        downloadDataModel.progressPercentage = if (!downloadDataModel.isUnknownFileSize && downloadDataModel.fileSize != 0L) {
            (downloadDataModel.downloadedByte * 100) / downloadDataModel.fileSize
        } else {
            0
        }
        downloadDataModel.progressPercentageInFormat =
            UnitFormatter.decimalFormat.format(downloadDataModel.progressPercentage.toDouble())
    }

    /**
     * Calculates the total number of downloaded bytes across all parts and updates
     * the corresponding metrics in the [app.core.engines.downloader.DownloadDataModel].
     *
     * This function aggregates the downloaded byte offsets from all active parts,
     * stores each part's individual downloaded byte count, and computes a
     * human-readable string representation of the total.
     *
     * If multi-thread downloading is not enabled (e.g., only one part is used),
     * and the dataModel has an unknown file size, it will attempt to update
     * the total file size using the actual file on disk.
     *
     */
    @Synchronized
    fun refreshDownloadedBytes() {
        val fileName = downloadDataModel.fileName
        // Reset before summing, so the total is recomputed from the parts each time and never
        // accumulates.
        downloadDataModel.downloadedByte = 0L
        parts.forEach { part ->
            downloadDataModel.downloadedByte += part.downloadedOffset
            // Indexed by partIndex, so these arrays must have at least one slot per part, as sized
            // in validateDownloadTask.
            downloadDataModel.partsDownloadedByte[part.partIndex] = part.downloadedOffset
            downloadDataModel.partProgressPercentage[part.partIndex] = if (downloadDataModel.isUnknownFileSize) {
                0
            } else {
                ((part.downloadedOffset * 100) / part.chunkSize).toInt()
            }
        }
        downloadDataModel.downloadedByteInFormat = UnitFormatter.formatCount(downloadDataModel.downloadedByte)

        // With a single connection and an unknown size, the size tracks the bytes already on disk
        // and grows as the file is written.
        if (!isMultiThreadEnabled()) {
            if (downloadDataModel.isUnknownFileSize) {
                downloadDataModel.fileSize = downloadDataModel.getDestinationFile().length()
                downloadDataModel.fileSizeInFormat = ByteFormatter.format(downloadDataModel.fileSize)
            }
        }
    }

    private var speedSample: ByteRange? = null

    /**
     * Computes the real-time download speed for the [app.core.engines.downloader.DownloadDataModel]
     * by comparing current download progress against the last recorded state.
     *
     * This function updates the in-memory [ByteRange] instance that tracks
     * the last byte count and system time, then calculates the current
     * download speed in bytes per second (BPS). The result is stored in:
     *
     * - `realtimeSpeed` — raw bytes/sec
     * - `realtimeSpeedInFormat` — formatted string (e.g., “1.2 MB/s”)
     *
     * If the calculated speed is negative (which can happen due to stalls or resets),
     * it is safely clamped to 0.
     */
    @Synchronized
    fun updateRealtimeSpeed() {
        val downloadedBytes = downloadDataModel.downloadedByte
        var range = speedSample
        // The first call only seeds the sample with the current byte count and time. In the
        // sample, start holds bytes and end holds a timestamp in milliseconds.
        if (range == null) {
            range = ByteRange().apply {
                start = downloadedBytes
                end = System.currentTimeMillis()
            }.also { speedSample = it }
        }
        range?.let {
            val deltaTime = System.currentTimeMillis()
            val durationDownload = (deltaTime - it.end) / 1000.0
            val deltaBytes = downloadedBytes - it.start
            // When no time has passed, the previous speed is kept. For example, 1,500,000 new
            // bytes over 0.5 s gives 3,000,000 B/s.
            if (durationDownload > 0) {
                val speedBPS = deltaBytes / durationDownload
                it.current = speedBPS.toLong()
            }
            // The sample always advances, so the next speed covers only the interval since this
            // call.
            it.start = downloadedBytes
            it.end = deltaTime

            // Ensure non-negative real-time speed value.
            downloadDataModel.realtimeSpeed = if (it.current < 0) 0 else it.current
            downloadDataModel.realtimeSpeedInFormat = if (it.current < 0) {
                UnitFormatter.format(0.0.toDouble())
            } else {
                UnitFormatter.format(it.current.toDouble())
            }
            // A task that is not running shows "--" whatever was computed.
            if (!downloadDataModel.isRunning) {
                downloadDataModel.realtimeSpeed = 0L
                downloadDataModel.realtimeSpeedInFormat = "--"
            }
        }
    }

    /**
     * Calculates and updates the estimated remaining download time for the [app.core.engines.downloader.DownloadDataModel].
     *
     * This function estimates the remaining time using the current
     * average download speed and the number of bytes left to download.
     *
     * No estimate is made if:
     * - The file size is unknown and the task is waiting for the network
     *
     * Results are stored in:
     * - `remainingTimeInSec` — as a raw `Long`
     * - `remainingTimeInFormat` — as a formatted string (e.g., "5 min left")
     */
    @Synchronized
    fun updateRemainingTime() {
        if (downloadDataModel.isUnknownFileSize && downloadDataModel.isWaitingForNetwork) {
            downloadDataModel.remainingTimeInSec = 0L
            downloadDataModel.remainingTimeInFormat = "-:-"
        } else {
            val remainingBytes = downloadDataModel.fileSize - downloadDataModel.downloadedByte
            val speedBPS = downloadDataModel.averageSpeed
            // The value is in milliseconds, and TimeFormatter receives it as such. For example,
            // 10,000,000 bytes left at 2,000,000 B/s gives 5,000 ms. A speed of zero gives 0.
            val remainingTimeInMill = if (speedBPS > 0) {
                (remainingBytes * 1000) / speedBPS
            } else {
                0L
            }
            downloadDataModel.remainingTimeInSec = remainingTimeInMill
            downloadDataModel.remainingTimeInFormat =
                TimeFormatter.format(StringUtils.getAppString(R.string.title_left), remainingTimeInMill)
        }
    }

    /**
     * Checks if multi-threading is eligible for the associated download.
     *
     * @return `true` if multiple parts can be used, otherwise `false`.
     */
    @Synchronized
    private fun isMultiThreadEnabled(): Boolean {
        val maxPartConnections = settings.downloadDefaultThreadConnections
        val isUnknownFileSize = downloadDataModel.isUnknownFileSize
        val fileSize = downloadDataModel.fileSize
        // Needs a known, positive size and more than one configured connection.
        return fileSize > 0 && maxPartConnections > 1 && !isUnknownFileSize
    }

    /**
     * Replaces the file URL with its redirect target (301, 302, 303 or 201 with a
     * `Location` header) when auto link redirection is enabled.
     */
    suspend fun resolveRedirectedFileUrlIfNeeded() {
        if (!settings.downloadAutoLinkRedirection) return
        updateStatus(StringUtils.getAppString(R.string.title_filtering_url))
        val filteredURL = try {
            val url = URL(downloadDataModel.fileURL)
            val connection = (url.openConnection() as? HttpURLConnection)?.apply {
                // Redirects are not followed, so the Location of the first response is read. Only
                // one hop is resolved.
                instanceFollowRedirects = false
            }
            // A non-HTTP connection counts as 500, which leaves the URL unchanged. So do an
            // exception and an empty Location.
            try {
                val responseCode = connection?.responseCode ?: 500
                if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 201) {
                    connection?.getHeaderField("Location")
                } else null
            } finally {
                connection?.disconnect()
            }
        } catch (e: Exception) {
            null
        }
        if (!filteredURL.isNullOrEmpty()) {
            downloadDataModel.fileURL = filteredURL
        }
    }

    /**
     * Configure worker/part's auto removal handler.
     */
    suspend fun configureAutoRemoveHandler() {
        updateStatus(StringUtils.getAppString(R.string.title_configuring_auto_remove))
        if (!settings.downloadAutoRemoveTasks) {
            // Zero days is written when auto removal is off.
            settings.downloadAutoRemoveTaskAfterNDays = 0
        }
    }

    /**
     * Configure worker/part's auto resume handler.
     */
    suspend fun configureAutoResumeHandler() {
        updateStatus(StringUtils.getAppString(R.string.title_configuring_auto_resume))
        if (!settings.downloadAutoResume) {
            // Zero maximum errors makes the retry check in retryDownloadPart fail for any
            // non-negative retry count.
            settings.downloadAutoResumeMaxErrors = 0
        }
    }

    /**
     * Fetches the accurate size of the file and other file metadata.
     */
    suspend fun recalculateFileSizeIfPossible() {
        // A known size skips the fetch and leaves every remote flag as stored.
        if (downloadDataModel.fileSize > 0L) return

        updateStatus(StringUtils.getAppString(R.string.title_recalculating_file_size))
        if (!UrlUtils.isValid(downloadDataModel.fileURL)) {
            stopDownload(StringUtils.getAppString(R.string.title_invalid_file_url))
            return
        }
        try {
            val url = URL(downloadDataModel.fileURL)
            val remoteFileInfo = FileInfoFetcher.fetch(url)
            val fileSize = remoteFileInfo.fileSize
            downloadDataModel.remoteFileInfo = remoteFileInfo
            downloadDataModel.fileSize = fileSize
            downloadDataModel.fileChecksum = remoteFileInfo.fileChecksum

            val fileName = downloadDataModel.fileName
            if (fileName.isEmpty()) {
                downloadDataModel.fileName = remoteFileInfo.fileName
            }

            downloadDataModel.isUnknownFileSize = false
            downloadDataModel.isResumeSupported = remoteFileInfo.isSupportsResume
            downloadDataModel.isMultiThreadSupported = remoteFileInfo.isSupportsMultipart
            downloadDataModel.fileSizeInFormat = ByteFormatter.format(downloadDataModel.fileSize)

            if (downloadDataModel.isMultiThreadSupported) {
                // Picks the connection count from the fetched size. For example, 60,000,000 bytes
                // gives 3 connections in a release build and 5 in a debug build. 150,000,000 bytes
                // gives 4 and 10.
                val maxConnections = when {
                    AIOApp.isDebug -> {
                        val minSize = 1_000_000L
                        val stepSize = 5_000_000L
                        when {
                            fileSize < minSize || fileSize < stepSize -> 1
                            fileSize < 10_000_000L -> 2
                            fileSize < 50_000_000L -> 3
                            fileSize < 100_000_000L -> 5
                            fileSize < 200_000_000L -> 10
                            fileSize < 400_000_000L -> 12
                            else -> 18
                        }
                    }

                    else -> {
                        val minFileSize = 1_000_000L
                        val stepSize = 5_000_000L
                        when {
                            fileSize < minFileSize -> 1
                            fileSize < stepSize || fileSize < 10_000_000L -> 2
                            fileSize < 50_000_000L || fileSize < 100_000_000L -> 3
                            fileSize < 200_000_000L -> 4
                            else -> 5
                        }
                    }
                }
                settings.downloadDefaultThreadConnections = maxConnections
            }

            // Runs after the table above, so a size of one or less always ends with a single
            // connection and multi-part switched off.
            if (downloadDataModel.fileSize <= 1L) { // Marks the file as unknown only if its actual size is one or zero.
                downloadDataModel.isUnknownFileSize = true
                downloadDataModel.isMultiThreadSupported = false
                settings.downloadDefaultThreadConnections = 1
                downloadDataModel.fileSizeInFormat = StringUtils.getAppString(R.string.title_unknown)
            }
        } catch (e: Exception) {
            // Any fetch failure stops the task, and with it the scope.
            stopDownload(StringUtils.getAppString(R.string.title_download_io_failed))
        }
    }

    /**
     * Validates the task and, unless previous download data exists, applies the auto resume,
     * auto remove and redirection settings, refreshes the file size and prepares the
     * starting and ending point of each part.
     */
    private suspend fun validateDownloadTask() {
        updateStatus(StringUtils.getAppString(R.string.title_validating_download_task))
        // When saved progress exists, the stored part layout is reused as is. None of the
        // settings, redirect or size steps below run.
        if (hasResumableData()) return
        configureAutoResumeHandler()
        configureAutoRemoveHandler()
        // The redirect is resolved before the size fetch, so the size is read from the final URL.
        resolveRedirectedFileUrlIfNeeded()
        recalculateFileSizeIfPossible()

        // Read only after recalculateFileSizeIfPossible, because that step can rewrite
        // downloadDefaultThreadConnections from the file size. A count of zero makes the division
        // below throw ArithmeticException, which prepare turns into a stopped, failed download.
        val partCount = settings.downloadDefaultThreadConnections
        downloadDataModel.partStartingPoint = LongArray(partCount)
        downloadDataModel.partEndingPoint = LongArray(partCount)
        downloadDataModel.partChunkSizes = LongArray(partCount)
        downloadDataModel.partsDownloadedByte = LongArray(partCount)
        downloadDataModel.partProgressPercentage = IntArray(partCount)

        // For an unknown or empty size, only part 0 gets a chunk size. All starting and ending
        // points stay zero.
        fun fallbackHandler() {
            downloadDataModel.partChunkSizes[0] = downloadDataModel.fileSize
        }

        if (downloadDataModel.isUnknownFileSize || downloadDataModel.fileSize < 1) {
            fallbackHandler()
            return
        }

        val fileSize = downloadDataModel.fileSize
        val baseChunkSize = fileSize / partCount
        val blockSize = 4 * 1024 // 4 KB block size for alignment

        val rangePairs = mutableListOf<Pair<Long, Long>>()

        // Generate initial part ranges
        for (partIndex in 0 until partCount) {
            // Only the end offset is rounded; each part starts right after the previous one. The
            // last part always ends at fileSize - 1, so it takes the division remainder. For
            // example, 10,000,000 bytes over 4 parts gives a base of 2,500,000, and the last part
            // covers 7,507,969..9,999,999.
            val start = if (partIndex == 0) 0L else rangePairs[partIndex - 1].second + 1
            val end = if (partIndex == partCount - 1) {
                fileSize - 1
            } else {
                val rawEnd = start + baseChunkSize - 1
                // Round the end offset up to the next 4 KB block boundary
                val alignedEnd = ((rawEnd + blockSize - 1) / blockSize) * blockSize
                alignedEnd
            }
            rangePairs.add(Pair(start, end))
        }

        // Assign ranges to dataModel
        rangePairs.forEachIndexed { index, (start, end) ->
            downloadDataModel.partStartingPoint[index] = start
            downloadDataModel.partEndingPoint[index] = end
            downloadDataModel.partChunkSizes[index] = end - start + 1
        }
    }

    /**
     * Creates the part workers for the current part layout.
     */
    suspend fun preparePartWorkers() {
        parts = createPartsList()
        val downloadParts = parts.size
    }

    /**
     * Ensures the destination file exists and is initialized properly.
     * This ensure the file is created before proceeding to downloading
     */
    suspend fun ensureDestinationFile() {
        if (downloadDataModel.isDeleted) return
        val filePath = destinationFile.path
        try {
            // Fast path: checks if file exists.
            if (destinationFile.exists()) {
                return
            }

            // Initialize files if multithreading enabled and size is known.
            if (!isMultiThreadEnabled()) return
            updateStatus(StringUtils.getAppString(R.string.title_creating_empty_destination_file))
            RandomAccessFile(destinationFile, "rw").use { randomAccessFile ->
                randomAccessFile.setLength(downloadDataModel.fileSize)
            }
        } catch (e: IOException) {
            // Only IOException is handled here. The flag makes resumeIncompleteParts return false;
            // other exceptions reach prepare.
            downloadDataModel.resumeSessionRetryCount++
            downloadDataModel.totalTrackedConnectionRetries++
            downloadDataModel.isFailedToAccessFile = true
            stopDownload(StringUtils.getAppString(R.string.title_download_io_failed))
        }
    }

    /**
     * Checks whether the download already has saved progress.
     *
     * @return `true` if there is downloaded data, `false` otherwise.
     */
    suspend fun hasResumableData(): Boolean {
        val downloadedByte = downloadDataModel.downloadedByte
        // Zero or negative progress means a fresh layout is built.
        if (downloadedByte <= 0L) return false
        updateStatus(StringUtils.getAppString(R.string.title_previous_download_data_found))
        // Mark DataModel as failed and is not resumable because all the incomplete or completed parts are lost
        val path = destinationFile.path
        // This stops the task and cancels the scope, but true is still returned, so the saved
        // layout is not rebuilt.
        if (!File(path).exists()) {
            downloadDataModel.isFailedToAccessFile = true
            stopDownload(StringUtils.getAppString(R.string.title_failed_deleted_paused))
        }
        return true
    }

    /**
     * Creates one part worker for each configured connection, using the starting point,
     * ending point, chunk size and downloaded bytes stored in the DataModel.
     */
    suspend fun createPartsList(): List<DownloadPartWorker> {
        updateStatus(StringUtils.getAppString(R.string.title_generating_download_parts))
        // Each array must hold at least this many entries; otherwise indexing throws and prepare
        // fails the download.
        val maxPartsCount = settings.downloadDefaultThreadConnections

        return buildList {
            repeat(maxPartsCount) { index ->
                val worker = DownloadPartWorker(this@DownloadTask)
                val start = downloadDataModel.partStartingPoint[index]
                val end = downloadDataModel.partEndingPoint[index]
                val chunkSize = downloadDataModel.partChunkSizes[index]
                val offset = downloadDataModel.partsDownloadedByte[index]

                worker.partIndex = index
                worker.rangeStart = start
                worker.rangeEnd = end
                worker.chunkSize = chunkSize
                worker.downloadedOffset = offset
                add(worker)
            }
        }
    }

    /** The task's model, under the name the part-result handling uses. */
    val model: DownloadDataModel
        get() = downloadDataModel

    companion object {
        /** A part stopped with an error or a lost connection: retry it or wait for the network. */
        @JvmStatic
        suspend fun handleResult(task: DownloadTask, result: DownloadPartWorker) {
            task.retryDownloadPart(result)
        }

        /** Status of a running download. */
        private const val DOWNLOAD_RUNNING = 2

        /** Status of a paused, cancelled or failed download. */
        private const val DOWNLOAD_STOPPED = 3

        /** Status of a finished download. */
        private const val DOWNLOAD_COMPLETED = 4
    }

}
