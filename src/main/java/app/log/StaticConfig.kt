package app.log

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity as LogSeverity

/**
 * static config
 */
data class StaticConfig(
    val minSeverity: LogSeverity,
    val logWriterList: List<LogWriter>,
)
