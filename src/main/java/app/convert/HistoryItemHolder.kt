package app.convert

import app.browser.LoadingDialog
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.dialogs.LoadingDialogActivityAction
import app.jobs.ConversionControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import processes.ProcessRegistry
import java.io.File

/**
 * The audio conversion started by [ConvertHelper.startAudioConversion]: ffmpeg writes the audio
 * track of [inputPath] to [outputFile] as MP3. Its progress goes to the dialog as a percentage
 * ([ProgressTextUpdater]); when it ends, [ConvertFileTask] lists the output as a finished download,
 * and a failure shows the app's error. A cancel from the dialog stops ffmpeg and drops the output.
 */
class HistoryItemHolder(
    private val control: ConversionControl,
    private val inputPath: String,
    private val outputFile: File,
    private val scope: CoroutineScope,
    private val dialog: LoadingDialog,
    private val activity: BaseActivity,
    private val model: DownloadDataModel
) : suspend (CoroutineScope) -> Unit {

    /** ffmpeg's header line "Duration: 00:01:02.50". */
    private val durationPattern = Regex("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)")

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val succeeded = try {
            convert()
        } catch (e: Exception) {
            false
        }
        if (control.cancelled.get()) {
            outputFile.delete()
            return
        }
        if (succeeded && outputFile.length() > 0) {
            withContext(Dispatchers.Main, ConvertFileTask(outputFile.name, dialog, outputFile, activity, model))
        } else {
            outputFile.delete()
            withContext(Dispatchers.Main, LoadingDialogActivityAction(dialog, activity, 1))
        }
    }

    /** Runs ffmpeg to its end; true when it exits with 0. */
    private suspend fun convert(): Boolean {
        val command = listOf(
            ProcessRegistry.ffmpegExecutable, "-hide_banner", "-nostdin", "-nostats", "-y",
            "-i", inputPath, "-vn", "-c:a", "libmp3lame", "-q:a", "4",
            "-progress", "pipe:1", outputFile.absolutePath
        )
        val processId = outputFile.absolutePath
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        ProcessRegistry.processMap[processId] = process
        try {
            var durationUs = 0L
            var lastPercent = -1
            process.inputStream.bufferedReader().useLines { lines ->
                for (line in lines) {
                    if (control.cancelled.get()) {
                        process.destroy()
                        break
                    }
                    durationPattern.find(line)?.let { match ->
                        val (hours, minutes, seconds) = match.destructured
                        durationUs = ((hours.toLong() * 3600 + minutes.toLong() * 60) * 1000_000L +
                                (seconds.toDouble() * 1000_000).toLong())
                    }
                    // "-progress" reports the time written so far as out_time_us=<microseconds>.
                    if (line.startsWith("out_time_us=") && durationUs > 0) {
                        val doneUs = line.substringAfter('=').toLongOrNull() ?: continue
                        val percent = (doneUs * 100 / durationUs).toInt().coerceIn(0, 100)
                        if (percent != lastPercent) {
                            lastPercent = percent
                            withContext(Dispatchers.Main, ProgressTextUpdater(percent, dialog))
                        }
                    }
                }
            }
            return process.waitFor() == 0 && !control.cancelled.get()
        } finally {
            process.destroy()
            ProcessRegistry.processMap.remove(processId)
        }
    }
}
