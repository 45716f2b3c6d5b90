package app.core.engines.video_parser.parsers

/**
 * Reads the format table yt-dlp prints for -F:
 *
 *     ID  EXT   RESOLUTION FPS CH |   FILESIZE   TBR PROTO | VCODEC  VBR ACODEC ...
 *     ---------------------------------------------------------------------
 *     139 m4a   audio only      2 |    1.23MiB   49k https | audio only   mp4a.40.5 ...
 *     18  mp4   640x360     30  2 | ~ 2.57MiB  347k https | avc1.42001E  mp4a.40.2 ...
 *
 * yt-dlp draws the rules and column bars with '─' and '│' when its output takes Unicode, else
 * with '-' and '|'; both are read. Storyboard rows (mhtml images) are not downloadable and are
 * left out.
 */
object YtdlpFormatParser {
    private val bitratePattern = Regex("\\d+(\\.\\d+)?k")
    private val columnBar = Regex("[|\u2502]")

    @JvmStatic
    fun parseFormats(output: String): List<VideoFormat> {
        val formats = ArrayList<VideoFormat>()
        var inTable = false
        for (line in output.lines()) {
            if (!inTable) {
                // The row of dashes under the header opens the table.
                if (line.startsWith("---") || line.startsWith("\u2500\u2500\u2500")) inTable = true
                continue
            }
            if (line.isBlank() || line.startsWith("[")) continue
            val sections = line.split(columnBar)
            val head = sections[0].trim().split(Regex("\\s+"))
            if (head.size < 2 || head[1] == "mhtml") continue

            val resolution = if (head.size >= 4 && head[2] == "audio" && head[3] == "only") {
                "audio only"
            } else {
                head.getOrElse(2) { "" }
            }

            // FILESIZE TBR PROTO; an estimated size is marked with ~ or ≈.
            val transfer = sections.getOrElse(1) { "" }.trim().split(Regex("\\s+"))
                .filter { it.isNotEmpty() && it != "~" && it != "≈" }
            val protocol = transfer.lastOrNull().orEmpty()
            val fileSize = transfer.firstOrNull { it.any(Char::isDigit) && it.endsWith("B") }.orEmpty()
            val totalBitrate = transfer.firstOrNull { bitratePattern.matches(it) }.orEmpty()

            // VCODEC VBR ACODEC ...; "audio only" and "video only" stand in for a codec.
            val codecs = sections.getOrElse(2) { "" }.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            val videoCodec: String
            val rest: List<String>
            if (codecs.size >= 2 && codecs[0] == "audio" && codecs[1] == "only") {
                videoCodec = "audio only"
                rest = codecs.drop(2)
            } else {
                videoCodec = codecs.firstOrNull().orEmpty()
                rest = codecs.drop(1)
            }
            val restNoBitrate = rest.filter { !bitratePattern.matches(it) }
            val audioCodec = if (restNoBitrate.size >= 2 && restNoBitrate[0] == "video" && restNoBitrate[1] == "only") {
                "video only"
            } else {
                restNoBitrate.firstOrNull().orEmpty()
            }

            formats.add(
                VideoFormat(
                    formatId = head[0],
                    formatExtension = head[1],
                    formatResolution = resolution,
                    formatFileSize = fileSize,
                    formatVcodec = videoCodec,
                    formatAcodec = audioCodec,
                    formatTBR = totalBitrate,
                    formatProtocol = protocol
                )
            )
        }
        return formats
    }
}
