/*
 * Runs one yt-dlp download task from queueing to completion, keeping a shared DownloadDataModel
 * and its stored copy in step with each state change. initialize puts the task in the waiting
 * state. prepare then picks a temporary output name and a format selector, creates the placeholder
 * file and gathers cookies, and the cookie path leads to runYtdlpDownload. runYtdlpDownload builds
 * the command, runs the process, and either moves the result into place or passes the error text
 * to handleYtdlpError. That handler chooses a pause with a reason, a bounded retry through
 * retryDownload and prepare, or a wait for the network that checkNetworkAndResume ends later.
 * Status changes go through updateStatus, which also registers the runner as active while it runs;
 * stopDownload and a completed status cancel the coroutine scope, so coroutines launched in it
 * afterwards are cancelled.
 */
package download

import app.analytics.DownloadAnalytics
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.ParserRegistry
import app.core.engines.video_parser.parsers.SpeedFormatter
import app.core.engines.video_parser.parsers.SupportedSites
import app.download.cache.DownloadSession
import app.download.cache.finishStatus
import app.download.cache.runStatusCheck
import format.ByteFormatter
import gm.DocumentFileUtils
import helpers.AppContextHolder.getAppContext
import helpers.AppContextHolder.getDataFolder as getInternalDataFolder
import shared.AppServices.getDownloadSystem
import com.aio.video_downloader.R
import commands.YtdlpCommandBuilder
import timeutils.TimeFormatter.formatDateTime as formatDate
import media.mp4.MediaExtensions
import app.storage.hasExtension
import app.storage.sanitizeFileName
import helpers.UrlResolver
import listeners.DownloadStatusListener
import utils.InternetUtils
import utils.NetworkUtils
import utils.UrlUtils
import web.DomainExtractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.download.cache.DownloadNotifier
import processes.ProcessRegistry
import utils.UnitFormatter
import app.lifecycle.ProgressListener
import referrers.RefererRegistry
import texts.capitalizeFirstLetter
import app.util2.StringUtils.getAppString
import app.download.ui.CoroutineRunner
import app.download.ui.LogHelper
import appinfo.BuildInfo.getVersionName as getAppVersionName
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

/**
 * Acts as the session the download system tracks and as the listener for yt-dlp progress.
 * Cancelling coroutineScope, as stopDownload and a completed status do, ends every coroutine this
 * runner launched there, including network checks and cookie retries.
 */
class DownloadTaskRunner(
    downloadDataModel: DownloadDataModel,
    val coroutineScope: CoroutineScope,
    private val statusReporter: DownloadStatusListener
) : DownloadSession, ProgressListener {
    /**
     * The single model every method reads and writes; state changes are written back with
     * updateInStorage.
     */
    private val downloadModel = downloadDataModel
    private val logger = LogHelper(DownloadTaskRunner::class.java)
    /**
     * Global settings taken from the model; on first preparation prepareDestination may zero the
     * retry limit and the auto-remove days here.
     */
    private val settings = downloadModel.globalSettings
    /**
     * prepareDestination reassigns this once the temporary path is set, and allocateFile and
     * handleYtdlpError check whether it exists.
     */
    private var destinationFile: File = downloadModel.getDestinationFile()
    /**
     * Wall-clock time of the last yt-dlp progress line, set at launch and on each line; volatile
     * because the process callback and coroutines may touch it from different threads.
     */
    @Volatile var lastCheckedTime = 0L
    /**
     * True while a main-thread cookie read is pending; cleared before a retry and once cookies
     * have been handled.
     */
    @Volatile var cookieFetchInProgress = false

    override fun getDataModel(): DownloadDataModel {
        return downloadModel
    }

    /** Readies a new runner: it waits in the queue, as "waiting to join", until it is started. */
    suspend fun initialize() {
        // joinQueue swallows failures and returns false, which is discarded here, so a failed
        // setup is not reported to the caller.
        joinQueue()
    }

    /**
     * The manager's progress ticks run the status check: a stalled download is retried, then the
     * time spent, the part's size and the date are kept and the network is checked.
     */
    override suspend fun updateProgress(progress: Double) {
        // Both helpers take the runner itself and work on its model and lastCheckedTime; the
        // progress value is not used here.
        runStatusCheck(this)
        finishStatus(this)
    }

    override suspend fun prepare(): Boolean {
        return try {
            // Status 2 marks the task as running, so updateStatus adds it to the download system's
            // active tasks before any file work starts.
            updateStatus(getAppString(R.string.title_preparing_download), 2)
            // Must run before allocateFile, because it sets the temporary path and refreshes
            // destinationFile, which allocateFile uses.
            prepareDestination()
            allocateFile()
            // A file failure has already paused the task and cancelled this runner's scope.
            if (!coroutineScope.isActive) return false
            // Sites that need cookies go through prepareCookies, which can take them from the
            // browser; all other sites read the WebView cookie jar directly.
            if (SupportedSites.requiresCookies(downloadModel.fileURL)) {
                prepareCookies()
            } else {
                fetchCookieFromServer(0)  // Start from retry 0
            }
            // True means setup finished; the download itself may still be starting from the cookie
            // callbacks.
            true
        } catch (e: Exception) {
            // Any exception from the steps above, cookie handling included, ends in status 3 with
            // a failure message and false; the scope is not cancelled here.
            updateStatus(getAppString(R.string.title_download_failed), 3)
            false
        }
    }

    /**
     * Cancellation and pause log different analytics events; for a pause an empty msg is sent as
     * null, and the status text falls back to the generic paused text.
     */
    override suspend fun stopDownload(msg: String, isCanceled: Boolean) {
        try {
            if (isCanceled) {
                DownloadAnalytics.logEvent(DownloadAnalytics.createDownloadBundle(downloadModel), "download_cancelled")
            } else {
                DownloadAnalytics.logDownloadPaused(this.downloadModel, msg.ifEmpty { null })
            }
            // The process is killed before the status changes, so yt-dlp stops writing before the
            // task shows as paused.
            killProcessTree()
            val update = msg.ifEmpty { getAppString(R.string.title_paused) }
            logger.logDebug(" Updating status after cancellation: $update")

            // Status 3 clears isRunning, so updateStatus also removes the task from the active
            // list.
            updateStatus(update, 3)
        } catch (e: Exception) {
        } finally {
            // Runs even when the steps above throw, so every call ends this runner's scope; a
            // caller running in this scope is cancelled at its next suspension point.
            coroutineScope.cancel()
        }
    }

    /**
     * Checks the connection; kills the running process when the connection is lost
     * and restarts the download once a waiting task is back online.
     */
    suspend fun checkNetworkAndResume() {
        val model = downloadModel
        val downloadWifiOnly = settings.downloadWifiOnly
        // Losing every network, or leaving Wi-Fi while Wi-Fi-only is set, stops the running
        // process even when the task is not waiting.
        if (!NetworkUtils.isNetworkAvailable() || downloadWifiOnly && !NetworkUtils.isWifiEnabled()) {
            killProcessTree()
        }
        // Resuming needs all three conditions: checkNetworkAndRetry must have put the task in the
        // waiting state, a network must be up, and the internet must answer.
        if (!model.isWaitingForNetwork || !NetworkUtils.isNetworkAvailable() || !InternetUtils.isInternetConnected()) {
            return
        }
        // With Wi-Fi-only set, a waiting task keeps waiting on mobile data instead of restarting
        // on it.
        if (settings.downloadWifiOnly && !NetworkUtils.isWifiEnabled()) {
            return
        }
        // Cleared before the restart, so a later check that sees the cleared flag returns at the
        // guard above instead of starting another run.
        model.isWaitingForNetwork = false
        updateStatus(getAppString(R.string.title_started_downloading))
        // Runs the whole download inside this suspend call, so the caller waits until yt-dlp
        // finishes.
        runYtdlpDownload()
    }

    /**
     * Stores the cookies the WebView holds for [url] and starts the download.
     */
    fun onCookiesFetched(url: String) {
        // Reached on the main thread from fetchCookieFromServer, or through CoroutineRunner from
        // prepareCookies; in both cases the pending flag is cleared first.
        cookieFetchInProgress = false
        val cookie = CookieManager.getInstance().getCookie(url)
        // When the URL has no cookies the model is left unchanged and the download starts anyway.
        if (cookie != null) {
            downloadModel.videoInfo?.videoCookie = cookie
            downloadModel.siteCookieString = cookie
            // The model is stored with the cookie before saveCookiesIfAvailable runs;
            // runYtdlpDownload later passes a cookie file only if getCookieFilePathIfAvailable
            // gives a path that exists and is writable.
            downloadModel.updateInStorage()
            downloadModel.saveCookiesIfAvailable(true)
        }
        // Launched rather than called because this function does not suspend; if the scope was
        // cancelled, the download does not start.
        coroutineScope.launch { runYtdlpDownload() }
    }

    suspend fun retryCookieFetch(retryNumber: Int) {
        // Each retry adds one, so starting from 0 the chain reaches fetchCookieFromServer(2) after
        // two failed reads, and that call gives up on cookies.
        cookieFetchInProgress = false
        fetchCookieFromServer(retryNumber + 1)
    }

    /**
     * Kills the yt-dlp process of this download together with its child processes.
     */
    fun killProcessTree() {
        // runYtdlpDownload hands ProcessRegistry.execute the same text key, so this is the key its
        // process is found under.
        val key = downloadModel.downloadId.toString()
        if (ProcessRegistry.processMap.containsKey(key)) {
            val process = ProcessRegistry.processMap[key]!!
            if (process.isAlive) {
                try {
                    // Reads the process's private pid field by reflection; if this throws, the
                    // shell kill is skipped and only destroy below runs.
                    val pid = process.javaClass.getDeclaredField("pid").apply { isAccessible = true }.getInt(process)
                    // pstree prints each PID in parentheses, grep -oP pulls out the text inside
                    // them, and xargs kill signals each one, so child processes are stopped along
                    // with yt-dlp.
                    val command = "pstree -p $pid | grep -oP '\\(\\K[^\\)]+' | xargs kill"
                    val killProcess = ProcessBuilder("/system/bin/sh", "-c", command).start()
                    // Waits for the shell to finish before destroy, so the children are signalled
                    // first.
                    killProcess.waitFor()
                } catch (e: Exception) {
                }
                // The registry entry is removed only for a live process; an entry whose process
                // has already exited stays in the map.
                process.destroy()
                ProcessRegistry.processMap.remove(key)
            }
        }
        // Logged on every call, whether or not a process was found.
        logger.logInfo({ "Waiting for process tree with PID ${downloadModel.downloadId} to terminate" })
    }

    /**
     * Prepares the temporary yt-dlp output path and the format selection command.
     */
    fun prepareDestination() {
        val model = downloadModel
        val settings = settings
        val videoFormat = model.videoFormat!!
        logger.logDebug { videoFormat.toString() }
        // Everything in the first block runs once per model: the flag set at its end keeps later
        // retries on the same temporary path, so yt-dlp's --continue can pick up the partial file.
        val isFirstPreparation = !model.isSmartCategoryDirProcessed
        if (isFirstPreparation) {
            UrlResolver.updateSmartCatalogDir(model)
            UrlResolver.renameIfFileExists(model)

            // Get directory and generate filename
            val directory = File(DocumentFileUtils.getFilePath(getInternalDataFolder(), getAppContext()))

            // Generate a random name that is not taken yet
            val charPool = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            var randomName: String
            // Draws ten characters from the 62-symbol pool until sanitizeFileName gives a name
            // that is not yet in the temporary folder.
            do {
                val builder = StringBuilder(10)
                repeat(10) {
                    builder.append(charPool[(0..charPool.length - 1).random()])
                }
                randomName = sanitizeFileName(builder.toString())
            } while (File(directory, randomName).exists())

            logger.logDebug { " Generated unique random filename: $randomName" }

            // Prefix a counter while the name is taken
            val numberPattern = Regex("^(\\d+)_")
            var uniqueName = randomName
            var counter: Int

            // Prefixes a counter while the name is taken: abc becomes 1_abc, and a taken 5_abc has
            // its prefix stripped and becomes 6_abc; the loop stops at the first free name.
            while (File(directory, uniqueName).exists()) {
                val match = numberPattern.find(uniqueName)
                if (match != null) {
                    val lastNumber = match.groupValues[1].toInt()
                    uniqueName = numberPattern.replace(uniqueName, "")
                    counter = lastNumber + 1
                } else {
                    counter = 1
                }
                uniqueName = "${counter}_${uniqueName}"
            }

            // Create file with final name
            val file = File(directory, uniqueName)

            // yt-dlp writes to this path; moveTempFileToDestination later finds the result in the
            // same folder by this name's prefix.
            model.tempYtdlpDestinationFilePath = file.absolutePath
            logger.logDebug { file.absolutePath }

            // Update model with final path
            destinationFile = model.getDestinationFile()
            logger.logDebug { destinationFile.absolutePath }
            model.isSmartCategoryDirProcessed = true
        }

        val packageName = getAppContext().packageName

        // Take the height from the first resolution pattern that matches
        val resolutionPatterns = listOf(
            Regex("(\\d{3,4})[xX\u00d7](\\d{3,4})"),
            Regex("(\\d{3,4})[pP]"),
            Regex("(\\d{3,4})[pPxX\u00d7](\\d{3,4})[pP]"),
            Regex("^(\\d{3,4})$")
        )
        var numericHeight: Int? = null
        // Patterns are tried in order, and the last all-digit group of the first match wins:
        // 1920x1080 gives 1080 from the first pattern, 720p gives 720 from the second, and text
        // with no run of three or four digits leaves the height null.
        for (pattern in resolutionPatterns) {
            val match = pattern.find(videoFormat.formatResolution) ?: continue
            logger.logDebug { "Pattern matched: ${pattern.pattern}" }
            numericHeight = match.groupValues
                .last { group -> group.isNotEmpty() && group.all { it.isDigit() } }
                .toIntOrNull()
            break
        }

        // A format id equal to the package name selects one of the built-in selectors below
        // instead of a real yt-dlp format id.
        val idExecutionCommand = if (videoFormat.formatId == packageName) {
            // Check if it's from social media for high quality download
            if (videoFormat.isFromSocialMedia) {
                "bestvideo[height<=2400]+bestaudio/best[height<=2400]/best"
            } else {
                // Generic format selection for other sites
                val baseCommand = if (numericHeight != null) {
                    "bestvideo[height<=$numericHeight]+bestaudio/best[height<=$numericHeight]/best"
                } else {
                    "bestvideo+bestaudio/best"
                }

                // With height 720 the selector is
                // bestvideo[height<=720]+bestaudio/best[height<=720]/best; it becomes bestaudio
                // only when the site supports audio-only and the resolution text mentions audio.
                if (!SupportedSites.isAudioOnlySupported(model.fileURL) || !videoFormat.formatResolution.contains("audio", ignoreCase = true)) baseCommand else "bestaudio"
            }
        } else {
            var command = ""

            // Format 137 whose audio codec reads video only becomes 137+ba, a known codec such as
            // mp4a gives just 137, and an empty codec also gets +ba.
            if (videoFormat.formatAcodec.isNotEmpty()) {
                // Video-only formats get the best audio merged in
                val acodec = videoFormat.formatAcodec.lowercase(Locale.ROOT)
                if (!acodec.contains("video only", ignoreCase = true)) {
                    command = videoFormat.formatId
                } else {
                    command = "${videoFormat.formatId}+ba"
                }
            } else {
                // Add best audio if we don't know the audio codec
                command = "${videoFormat.formatId}+ba"
            }

            command
        }

        // Each preparation clears any earlier yt-dlp problem, so handleYtdlpError starts with the
        // flag off and an empty message.
        model.executionCommand = idExecutionCommand
        model.isYtdlpHavingProblem = false
        model.ytdlpProblemMsg = ""
        model.updateInStorage()
        if (isFirstPreparation) {
            // With auto-resume off the limit becomes 0, which makes canAutoResume false and is
            // also the value runYtdlpDownload passes as --retries.
            if (!settings.downloadAutoResume) {
                settings.downloadAutoResumeMaxErrors = 0
            }
            if (!settings.downloadAutoRemoveTasks) {
                settings.downloadAutoRemoveTaskAfterNDays = 0
            }
        }

        if (isFirstPreparation) {
            // The per-part arrays are sized by the connection count; when initBasicYtdlpModel has
            // run first, that count is 1, so the index 0 that moveTempFileToDestination writes
            // exists.
            val connectionsCount = settings.downloadDefaultThreadConnections
            model.partsDownloadedByte = LongArray(connectionsCount)
            model.partProgressPercentage = IntArray(connectionsCount)
        }
    }

    override suspend fun updateStatus(statusInfo: String?, status: Int) {
        // A null or empty text keeps the previous status message, so a caller can change only the
        // code.
        if (!statusInfo.isNullOrEmpty()) {
            downloadModel.statusInfo = statusInfo
        }

        // Codes used in this class are 2 for running, 3 for paused, waiting or failed, and 4 for
        // complete; here both flags are derived from the code.
        downloadModel.status = status
        downloadModel.isRunning = status == 2
        downloadModel.isComplete = status == 4
        // Saved before the listener and the download system are told about the change.
        downloadModel.updateInStorage()

        // UI notification
        statusReporter.handleTaskState(this)

        // Any status other than 2, waiting for network included, removes the task from the active
        // list.
        if (downloadModel.isRunning) {
            getDownloadSystem().addActiveTask(this)
        } else {
            getDownloadSystem().removeActiveTask(this)
        }

        // Only completion cancels the scope here; pauses and failures cancel it through
        // stopDownload.
        if (!downloadModel.isRunning && downloadModel.status == 4) {
            coroutineScope.cancel()
        }
    }

    suspend fun allocateFile() {
        val model = downloadModel
        // A deleted task gets no placeholder file.
        if (model.isDeleted) {
            return
        }
        // Only a fresh download creates the file: recorded progress or an existing file leaves the
        // disk untouched, so yt-dlp can continue from it.
        if (model.downloadedByte < 1) {
            try {
                if (!destinationFile.exists()) {
                    // use closes the file even if setLength throws.
                    RandomAccessFile(destinationFile, "rw").use { it.setLength(108L) }
                }
            } catch (e: IOException) {
                logger.logDebug { e.message }
                e.printStackTrace()
                // An I/O failure counts as a retry and pauses the task. stopDownload also cancels
                // this runner's scope.
                model.resumeSessionRetryCount++
                model.totalTrackedConnectionRetries++
                model.isFailedToAccessFile = true
                // prepare checks isActive right after allocateFile to notice this stop.
                val errorMsg = getAppString(R.string.title_download_io_failed)
                stopDownload(errorMsg)
            }
        }
    }

    /**
     * Launches a network check whenever the progress value is a multiple of three.
     */
    override fun onProgress(progress: Double) {
        // 42.7 truncates to 42, a multiple of three, and launches a check, while 43.9 gives 43 and
        // does nothing; each progress line between 42.0 and 42.9 launches another check.
        if (progress.toInt() % 3 == 0) {
            // The lock covers only the launch; the checks themselves run concurrently in the
            // scope.
            synchronized(this) {
                coroutineScope.launch { checkNetworkAndResume() }
            }
        }
    }

    /**
     * Download the file using yt-dlp
     */
    suspend fun runYtdlpDownload() {
        // Marks the task as running first, so it counts as active while the process starts.
        updateStatus(getAppString(R.string.title_started_downloading), 2)
        downloadModel.tempYtdlpStatusInfo = getAppString(R.string.title_connecting_to_the_server)

        try {
            // For progress tracking
            lastCheckedTime = System.currentTimeMillis()
            val originalURL = downloadModel.fileURL
            // yt-dlp gets the normalized URL, while the model keeps the original fileURL.
            val cleanURL = SupportedSites.normalizeUrl(originalURL)
            // Build the yt-dlp command
            val request = YtdlpCommandBuilder(cleanURL)
            "YT-DLP request initialized for URL: $cleanURL".also { logger.logDebug(it) }
            // --continue with the fixed temporary output path lets a retry resume the partial
            // file, and --playlist-items 1 limits a playlist link to its first entry.
            request.addFlag("--continue")
            request.addOption("-f", downloadModel.executionCommand)
            request.addOption("-o", downloadModel.tempYtdlpDestinationFilePath)
            request.addOption("--playlist-items", "1")
            request.addOption("--user-agent", settings.downloadHttpUserAgent)
            // The auto-resume limit doubles as yt-dlp's own retry count, and the HTTP read timeout
            // setting becomes the socket timeout.
            request.addNumericOption(settings.downloadAutoResumeMaxErrors, "--retries")
            request.addNumericOption(settings.downloadMaxHttpReadingTimeout, "--socket-timeout")
            // Fragmented streams load up to ten fragments at once, and each fragment is retried up
            // to ten times.
            request.addNumericOption(10, "--concurrent-fragments")
            request.addNumericOption(10, "--fragment-retries")
            request.addFlag("--force-ipv4")
            request.addOption("--source-address", "0.0.0.0")

            // For a file name with a video extension, yt-dlp merges separate video and audio
            // streams into mp4.
            if (downloadModel.fileName.hasExtension(MediaExtensions.videoExtensions)) {
                request.addOption("--merge-output-format", "mp4")
            }

            // Pass the saved cookie file to yt-dlp
            val cookieFilePath = downloadModel.getCookieFilePathIfAvailable()
            // A cookie file is passed only if it exists and can be written; otherwise yt-dlp runs
            // without cookies.
            if (cookieFilePath != null) {
                val cookieFile = File(cookieFilePath)
                if (cookieFile.exists() && cookieFile.canWrite()) {
                    cookieFile.absolutePath.also { logger.logDebug(it) }
                    request.addOption("--cookies", cookieFile.absolutePath)
                }
            }

            // Add speed limit if set
            val speedLimit = settings.downloadMaxNetworkSpeed
            if (speedLimit > 0) {
                val formattedSpeed = SpeedFormatter.formatSpeed(speedLimit)
                // Only a whole number followed by one unit letter passes, such as 500K or 2M; a
                // value such as 1.5M fails the check, and no limit is applied.
                if (Pattern.compile("^\\d+([GMKB])\$").matcher(formattedSpeed).matches()) {
                    request.addOption("--limit-rate", formattedSpeed)
                    logger.logInfo { "Download speed limit set to: $formattedSpeed" }
                }
            }

            // Blocks until yt-dlp exits. The process is keyed by the download id, the key
            // killProcessTree looks up, and the callback's middle argument is unused.
            val response = ProcessRegistry.execute(request, downloadModel.downloadId.toString()) { progress, _, line ->
                // The downloads tab shows the percentage and yt-dlp's own progress line; a line
                // of progress is what the status check's stall time is counted from.
                lastCheckedTime = System.currentTimeMillis()
                downloadModel.progressPercentage = progress.toLong()
                downloadModel.progressPercentageInFormat = UnitFormatter.decimalFormat.format(progress.toDouble())
                downloadModel.tempYtdlpStatusInfo = line
                onProgress(progress.toDouble())
            }

            // Handle the response based on success status
            when {
                // Exit code 0 is the only success; any other code passes the error output text to
                // handleYtdlpError.
                response.exitCode == 0 -> {
                    // Runs before the completed status, because updateStatus with 4 cancels the
                    // scope.
                    moveTempFileToDestination()

                    // The playback duration is filled in only when it is still empty, after the
                    // file is in place.
                    if (downloadModel.mediaFilePlaybackDuration.isEmpty()) {
                        downloadModel.mediaFilePlaybackDuration = formatting.UrlResolver.formatPlaybackDuration(downloadModel)
                    }

                    if (settings.downloadPlayNotificationSound) {
                        DownloadNotifier.playNotificationSound(getAppContext())
                    }

                    // updateStatus with status 4 below sets these again, saves them and cancels
                    // the scope.
                    downloadModel.isRunning = false
                    downloadModel.isComplete = true

                    val statusMessage = getAppString(R.string.title_completed)
                    updateStatus(statusMessage, 4)
                }
                else -> {
                    // The text of this output decides in handleYtdlpError between a pause, a retry
                    // and a wait for the network.
                    val message = response.errorOutput as String
                    handleYtdlpError(message)
                }
            }
        } catch (e: Exception) {
            logger.logDebug { "Download error: ${e.message}" }
            // Exceptions from building or running the command are retried through handleYtdlpError
            // only while the task is running and under the retry limit; a null exception message
            // there takes the network-retry branch.
            if (canAutoResume()) {
                handleYtdlpError(e.message)
                return
            }
            stopDownload()
            updateStatus(getAppString(R.string.title_paused), 3)
        }
    }

    /**
     * Counts a retry, kills the process and starts over from prepare; at the limit nothing happens
     * here, and handleYtdlpError checks the same limit to fail the task instead.
     */
    suspend fun retryDownload() {
        val retryCount = downloadModel.resumeSessionRetryCount
        if (retryCount < settings.downloadAutoResumeMaxErrors) {
            downloadModel.resumeSessionRetryCount = retryCount + 1
            killProcessTree()
            prepare()
        }
    }

    /**
     * Runs once per model; the flag set at the end skips it on later joins.
     */
    suspend fun initBasicYtdlpModel() {
        if (downloadModel.isBasicYtdlpModelInitialized) return

        val info = downloadModel.videoInfo!!
        val videoFormat = downloadModel.videoFormat!!
        // Resolution text that mentions audio gives an mp3 name, and anything else gives mp4.
        val fileExtension = if (videoFormat.formatResolution.lowercase(Locale.ROOT).contains("audio", ignoreCase = true)) "mp3" else "mp4"
        logger.logDebug { "Determined file extension: $fileExtension" }

        val basicTitle = info.videoTitle

        // A stored title is kept; otherwise the title parsed from the URL is used, and when that
        // is empty a name is built from format id, resolution, video codec, site, referrer and app
        // version.
        info.videoTitle = when {
            basicTitle.isNullOrEmpty().not() -> basicTitle

            else -> {
                val title = ParserRegistry.parseYoutubeVideoTitleFromUrl(info.videoUrl)

                if (title.isEmpty()) {
                    // Build a title from the format details when none could be fetched
                    val fallbackFormat = downloadModel.videoFormat!!
                    val fallbackInfo = downloadModel.videoInfo!!
                    val siteName = capitalizeFirstLetter(DomainExtractor.extractSite(fallbackInfo.videoUrl))
                    "${fallbackFormat.formatId}_${fallbackFormat.formatResolution}_${fallbackFormat.formatVcodec}" +
                            "_${siteName}_From_${downloadModel.siteReferrer}_Downloaded_By_AIO_v${getAppVersionName()}_"
                } else {
                    title
                }
            }
        }

        downloadModel.fileURL = info.videoUrl
        // Without a referer, the video URL serves as its own referrer.
        downloadModel.siteReferrer = info.videoUrlReferer ?: info.videoUrl
        downloadModel.fileName = "${ParserRegistry.buildFileName(info, videoFormat, false)}.$fileExtension"

        // Validate file name format too
        if (!UrlUtils.isValidFileName(downloadModel.fileName)) {
            // Rebuilt once with the other buildFileName flag when the first name fails validation;
            // the second name is not checked again.
            downloadModel.fileName = "${ParserRegistry.buildFileName(info, videoFormat, true)}.$fileExtension"
        }

        // yt-dlp downloads are tracked as one resumable part of known size; the single connection
        // set here sizes the part arrays in prepareDestination.
        downloadModel.isUnknownFileSize = false
        downloadModel.isMultiThreadSupported = false
        downloadModel.isResumeSupported = true
        downloadModel.globalSettings.downloadDefaultThreadConnections = 1
        downloadModel.startTimeDate = System.currentTimeMillis().also {
            downloadModel.startTimeDateInFormat = formatDate(it)
        }

        downloadModel.isBasicYtdlpModelInitialized = true
    }

    suspend fun setWaitingToJoin() {
        // Status 3 with isRunning false; the session retry count resets, so each join starts with
        // a fresh retry budget, while totalTrackedConnectionRetries is kept.
        downloadModel.status = 3
        downloadModel.isRunning = false
        downloadModel.isWaitingForNetwork = false
        downloadModel.resumeSessionRetryCount = 0
        downloadModel.statusInfo = getAppString(R.string.title_waiting_to_join)
        // Runs before the save, so the stored entry already has its file name and URL.
        initBasicYtdlpModel()
        downloadModel.updateInStorage()
    }

    suspend fun joinQueue(): Boolean {
        return try {
            // Any exception from either step is swallowed and reported only as false.
            setWaitingToJoin()
            updateStatus(getAppString(R.string.title_waiting_to_join))
            true
        } catch (e: Exception) {
            false
        }
    }

    fun canAutoResume(): Boolean {
        val retryLimit = settings.downloadAutoResumeMaxErrors
        // True only while the task is running and below the limit: with a limit of 3, counts 0 to
        // 2 allow a retry and 3 does not, and a paused or waiting task never auto-resumes.
        if (downloadModel.isRunning) {
            return downloadModel.resumeSessionRetryCount < retryLimit
        }
        return false
    }

    /**
     * Moves the temporary yt-dlp file to the final destination path.
     */
    fun moveTempFileToDestination() {
        val tempFolderPath = File(DocumentFileUtils.getFilePath(getInternalDataFolder(), getAppContext()))
        val tempFile = File(downloadModel.tempYtdlpDestinationFilePath)
        val expectedFileName = tempFile.name

        // yt-dlp may write a name that extends the temporary one, so the first regular file that
        // listFiles returns whose name starts with it is taken; if none exists, the method returns
        // without changes.
        val downloadedFile = tempFolderPath.listFiles()?.firstOrNull {
            it.isFile && it.name.startsWith(expectedFileName)
        } ?: return

        try {
            // copyTo does not overwrite, so an existing destination throws and leads to the
            // fallback below.
            val downloadsFile = downloadModel.getDestinationFile()
            logger.logDebug {
                "Moving downloaded file from ${downloadedFile.absolutePath} to ${downloadsFile.absolutePath}"
            }

            // 1. Copy the downloaded file to the final location and remove the temporary one.
            downloadedFile.copyTo(downloadsFile)
            downloadedFile.delete()

            // 2. Update model fields
            with(downloadModel) {
                // Size and downloaded bytes both come from the copied file, and progress is forced
                // to 100.
                fileSizeInFormat = ByteFormatter.format(downloadsFile.length()).also { fileSize = downloadsFile.length() }
                downloadedByteInFormat = ByteFormatter.format(fileSize).also { downloadedByte = fileSize }
                progressPercentage = 100
                // Needs at least one slot in each part array; an empty array throws here, and that
                // also reaches the fallback.
                partsDownloadedByte[0] = downloadedByte
                partProgressPercentage[0] = 100
                updateInStorage()
            }

            logger.logSuccess(
                "File moved successfully to: ${downloadsFile.absolutePath}"
            )
        } catch (e: Exception) {
            logger.logError(
                "Unable to rename file to ${downloadedFile.name} Error: ${e.message}. Attempting fallback approach...",
                e
            )

            // Fallback: clear the destination, sanitize the file name and copy again
            val desiredDestination = downloadModel.getDestinationFile()
            logger.logDebug { desiredDestination.absolutePath }
            // When the first attempt already moved the file, it stays where it is.
            val isAlreadyMoved = !downloadedFile.exists() && desiredDestination.exists()
            if (!isAlreadyMoved) {
                // Removes the existing target so the next copy does not fail on it, then sanitizes
                // the name and lets renameIfFileExists adjust it.
                desiredDestination.delete()

                downloadModel.fileName = sanitizeFileName(downloadModel.fileName)
                UrlResolver.renameIfFileExists(downloadModel)
            }

            // Recalculate destination with sanitized filename
            val sanitizedDestination = downloadModel.getDestinationFile()
            if (!isAlreadyMoved) {
                // A failure here is not caught in this method and propagates to the exception
                // handler in runYtdlpDownload.
                downloadedFile.copyTo(sanitizedDestination)
                downloadedFile.delete()
            }
            logger.logDebug { sanitizedDestination.absolutePath }

            with(downloadModel) {
                // This path sets only the file size; progress and downloaded-byte fields stay as
                // the process callback left them.
                fileSize = sanitizedDestination.length()

                // Reset cache and re-validate cached thumbnail
                clearCachedThumbnailFile()

                mediaFilePlaybackDuration = formatting.UrlResolver.formatPlaybackDuration(downloadModel)
                // Only on this path, the temporary cookie file recorded in videoInfo is deleted
                // once the file is in place.
                downloadModel.videoInfo?.videoCookieTempPath?.let { File(it) }?.also { cookieFile ->
                    if (cookieFile.isFile && cookieFile.exists()) {
                        cookieFile.delete()
                        logger.logDebug("Deleted cookie file: ${cookieFile.absolutePath}")
                    }
                }

                updateInStorage()
            }
        }
    }

    /**
     * Handle yt-dlp errors and determine appropriate status
     * @param errorMessage The error message from yt-dlp
     */
    suspend fun handleYtdlpError(errorMessage: String?) {
        val model = downloadModel
        // A null message skips the text analysis and goes straight to the network-retry branch
        // below.
        var isRetryNeeded = errorMessage == null
        var isNetworkLost = false

        // Analyze error message if provided
        if (errorMessage != null) {
            var isProblemDetected = true
            when {
                // Known yt-dlp messages map to a pause reason; the first matching case wins, so a
                // text with several phrases gets the earliest case's message.
                errorMessage.contains("rate-limit reached or login required", ignoreCase = true) ||
                        errorMessage.contains("content may be inappropriate", ignoreCase = true) ->
                    model.ytdlpProblemMsg = getAppString(R.string.title_paused_login_required)

                errorMessage.contains("Requested content is not available", ignoreCase = true) ->
                    model.ytdlpProblemMsg = getAppString(R.string.title_paused_content_not_available)

                errorMessage.contains("Requested format is not available", ignoreCase = true) ->
                    model.ytdlpProblemMsg = getAppString(R.string.title_paused_ytdlp_format_not_found)

                errorMessage.contains("Restricted Video", ignoreCase = true) ||
                        errorMessage.contains("--cookies for the authentication", ignoreCase = true) -> {
                    model.ytdlpProblemMsg = getAppString(R.string.title_paused_login_required)
                    // Drop the stored referer of this site
                    val baseDomain = DomainExtractor.extractDomain(model.siteReferrer)
                    if (!baseDomain.isNullOrEmpty()) {
                        val refererKey = RefererRegistry.findKeyForDomain(baseDomain)
                        if (refererKey != null) {
                            RefererRegistry.refererMap.remove(refererKey)
                        }
                    }
                }

                errorMessage.contains("Connection reset by peer", ignoreCase = true) ->
                    model.ytdlpProblemMsg = getAppString(R.string.title_site_banned_in_your_area)

                errorMessage.contains("YoutubeDLException", ignoreCase = true) ->
                    model.ytdlpProblemMsg = getAppContext().getString(
                        R.string.title_server_issue,
                        getAppString(R.string.title_download_failed)
                    )

                else -> {
                    isProblemDetected = false
                    // The link counts as expired when a HEAD request fails or answers with an error code
                    var isUrlExpired = true
                    var connection: HttpURLConnection? = null
                    try {
                        connection = URL(model.fileURL).openConnection() as HttpURLConnection
                        connection.requestMethod = "HEAD"
                        connection.connectTimeout = 5000
                        connection.readTimeout = 5000
                        connection.connect()
                        isUrlExpired = connection.responseCode >= 400
                    } catch (e: Exception) {
                        // Without a connection the check says nothing about the link.
                        isNetworkLost = !NetworkUtils.isNetworkAvailable() || !InternetUtils.isInternetConnected()
                    } finally {
                        connection?.disconnect()
                    }
                    when {
                        // The order matters: a lost network beats an expired link, which beats a
                        // missing destination file, and only a reachable link with the file
                        // present is retried.
                        isNetworkLost -> isRetryNeeded = true
                        isUrlExpired -> model.isFileUrlExpired = true
                        !destinationFile.exists() -> model.isDestinationFileNotExisted = true
                        else -> isRetryNeeded = true
                    }
                }
            }

            // Only known messages set the problem flag, which the pause branch below checks first.
            if (isProblemDetected) {
                model.isYtdlpHavingProblem = true
                if (model.ytdlpProblemMsg.isEmpty()) {
                    model.ytdlpProblemMsg = getAppString(R.string.title_paused_server_problem)
                    logger.logDebug { "Set problem message: ${model.ytdlpProblemMsg}" }
                }
                model.updateInStorage()
            }
        }

        // When no retry is needed, the pause reason is chosen in the order problem, expired link,
        // deleted file, and each ends in stopDownload and an early return.
        if (!isRetryNeeded) {
            if (model.isYtdlpHavingProblem) {
                val problemMessage = model.ytdlpProblemMsg.ifEmpty { getAppString(R.string.title_paused) }
                stopDownload(problemMessage)
                return
            }
            if (model.isFileUrlExpired) {
                stopDownload(getAppString(R.string.title_link_expired_paused))
                return
            }
            if (model.isDestinationFileNotExisted) {
                stopDownload(getAppString(R.string.title_file_deleted_paused))
                return
            }
        } else if (!errorMessage.isNullOrEmpty() && !(isNetworkLost && canAutoResume())) {
            // A non-empty message is retried through retryDownload while under the limit, unless
            // the network is down and auto-resume is possible; with a limit of 3, a count of 3
            // fails the task.
            if (model.resumeSessionRetryCount < settings.downloadAutoResumeMaxErrors) {
                retryDownload()
            } else {
                updateStatus(getAppString(R.string.title_download_failed))
                stopDownload(getAppString(R.string.title_download_failed))
            }
        } else {
            // Reached for a null or empty message, or for a lost network when the task can
            // auto-resume.
            checkNetworkAndRetry()
        }

        // Saved again on every path that did not return early.
        model.updateInStorage()
        // A task marked deleted but not removed loses its file on disk here.
        if (!model.isRemoved && model.isDeleted && destinationFile.exists()) {
            destinationFile.delete()
        }
    }

    suspend fun checkNetworkAndRetry() {
        val model = downloadModel

        // Guard for auto-resume
        if (!canAutoResume()) {
            // A task that is not running or has used up its retries is left as it is.
            return
        }

        when {
            // Each waiting case sets isWaitingForNetwork, which checkNetworkAndResume needs before
            // it restarts the download on a later network change or progress tick.
            !NetworkUtils.isNetworkAvailable() -> {    // Rule 1: No network at all
                model.isWaitingForNetwork = true
                updateStatus(getAppString(R.string.title_waiting_for_network))
            }

            settings.downloadWifiOnly && !NetworkUtils.isWifiEnabled() -> {    // Rule 2: Wi-Fi only but on mobile data
                model.isWaitingForNetwork = true
                updateStatus(getAppString(R.string.title_waiting_for_wifi))
            }

            !InternetUtils.isInternetConnected() -> {    // Rule 3: URL not reachable
                model.isWaitingForNetwork = true
                updateStatus(getAppString(R.string.title_waiting_for_internet))
            }

            else -> {    // Rule 4: All good
                // When connectivity is fine and the task was not waiting, only the retry counters
                // grow and no new run starts here; a waiting task is restarted, and the counters
                // grow after that run returns.
                if (!model.isWaitingForNetwork) {
                    model.resumeSessionRetryCount++
                    model.totalTrackedConnectionRetries++
                } else {
                    // Reset waiting state
                    model.isWaitingForNetwork = false

                    updateStatus(getAppString(R.string.title_started_downloading))
                    runYtdlpDownload()
                    model.resumeSessionRetryCount++
                    model.totalTrackedConnectionRetries++
                }
            }
        }
    }

    suspend fun fetchCookieFromServer(retryNumber: Int) {
        // Retry numbers 0 and 1 read cookies; 2 or more skip straight to the download without
        // cookies.
        if (retryNumber >= 2) {
            // Give up after 2 retries and try download anyway
            runYtdlpDownload()
            return
        }

        // Shows the task as running while cookies are fetched.
        updateStatus(getAppString(R.string.title_started_downloading), 2)
        downloadModel.tempYtdlpStatusInfo = getAppString(R.string.title_getting_cookie_from_server)

        // Read the cookies on the main thread, retry when none are there yet
        val handler = Handler(Looper.getMainLooper())
        // CookieManager is read on the main looper; this call returns right after posting, and the
        // posted block starts the download or the next retry.
        handler.post {
            cookieFetchInProgress = true
            val cookie = CookieManager.getInstance().getCookie(downloadModel.fileURL)
            if (cookie != null) {
                onCookiesFetched(downloadModel.fileURL)
            } else {
                coroutineScope.launch { retryCookieFetch(retryNumber) }
            }
        }
    }

    /**
     * Prepare cookies for download, especially for browser-based downloads
     * and cookie sites
     */
    suspend fun prepareCookies() {
        updateStatus(getAppString(R.string.title_started_downloading), 2)
        downloadModel.tempYtdlpStatusInfo = getAppString(R.string.title_getting_cookie_from_server)

        // Browser downloads take the cookies already in the WebView through CoroutineRunner; other
        // downloads go through the main-thread fetch.
        if (downloadModel.isDownloadFromBrowser) {
            CoroutineRunner.executeInBackground(
                codeBlock = { onCookiesFetched(downloadModel.fileURL) }
            )
        } else {
            // The flag is already false on this branch; the model is stored before the fetch
            // starts.
            downloadModel.isDownloadFromBrowser = false
            downloadModel.updateInStorage()
            fetchCookieFromServer(0)
        }
    }

    /**
     * Each network change launches a check; the lock guards only the launch, and the check itself
     * runs outside it.
     */
    @Synchronized
    fun onNetworkStateChanged() {
        coroutineScope.launch { checkNetworkAndResume() }
    }
}
