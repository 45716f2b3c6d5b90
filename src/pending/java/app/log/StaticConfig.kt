package app.log

/**
 * static config
 */
data class StaticConfig(
    val minSeverity: LogSeverity,
    val logWriterList: List<LogWriter>,
)
