package processes

import commands.YtdlpCommandBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/** What a finished yt-dlp run left: its exit code and what it printed. */
class ProcessResponse(
    val command: List<String>,
    val exitCode: Int,
    val elapsedTime: Long,
    val output: String,
    val errorOutput: String
)

/**
 * Runs yt-dlp as an external process and keeps each running process under the id it was started
 * with, so that it can be stopped from elsewhere (pause, network loss).
 */
object ProcessRegistry {
    /** The yt-dlp executable: a path, or a name looked up on the PATH. */
    @JvmStatic
    var ytdlpExecutable: String = "yt-dlp"

    /** The ffmpeg executable that converts media files: a path, or a name looked up on the PATH. */
    @JvmStatic
    var ffmpegExecutable: String = "ffmpeg"

    @JvmField
    val processMap = ConcurrentHashMap<String, Process>()

    /** yt-dlp's progress line: "[download]  45.3% of 10.00MiB at 1.00MiB/s ETA 00:05". */
    private val progressPattern =
        Regex("\\[download]\\s+(\\d+\\.\\d)% .* ETA (?:(\\d+):)?(\\d+):(\\d+)")

    /**
     * Starts yt-dlp with the arguments of [request], registered under [processId], and suspends
     * until it exits. Each progress line goes to [callback] as (percent, seconds left, line). A
     * process that cannot be started throws (IOException).
     */
    suspend fun execute(
        request: YtdlpCommandBuilder,
        processId: String?,
        callback: ((Float, Long, String) -> Unit)?
    ): ProcessResponse = withContext(Dispatchers.IO) {
        val command = listOf(ytdlpExecutable) + request.buildArguments()
        val startTime = System.currentTimeMillis()
        val process = ProcessBuilder(command).start()
        if (processId != null) processMap[processId] = process
        try {
            val errorOutput = StringBuilder()
            val errorReader = Thread {
                process.errorStream.bufferedReader().forEachLine { errorOutput.append(it).append('\n') }
            }
            errorReader.start()

            // yt-dlp rewrites its progress line with '\r', so lines end at '\r' or '\n'.
            val output = StringBuilder()
            val line = StringBuilder()
            process.inputStream.bufferedReader().use { reader ->
                while (true) {
                    val char = reader.read()
                    if (char == -1 || char == '\r'.code || char == '\n'.code) {
                        if (line.isNotEmpty()) {
                            val text = line.toString()
                            output.append(text).append('\n')
                            if (callback != null) {
                                progressPattern.find(text)?.let { match ->
                                    val percent = match.groupValues[1].toFloat()
                                    val secondsLeft = (match.groupValues[2].toLongOrNull() ?: 0L) * 3600 +
                                        match.groupValues[3].toLong() * 60 + match.groupValues[4].toLong()
                                    callback(percent, secondsLeft, text)
                                }
                            }
                            line.setLength(0)
                        }
                        if (char == -1) break
                    } else {
                        line.append(char.toChar())
                    }
                }
            }

            val exitCode = process.waitFor()
            errorReader.join()
            ProcessResponse(
                command, exitCode, System.currentTimeMillis() - startTime,
                output.toString(), errorOutput.toString()
            )
        } finally {
            if (process.isAlive) process.destroy()
            process.waitFor()
            if (processId != null) processMap.remove(processId)
        }
    }
}
