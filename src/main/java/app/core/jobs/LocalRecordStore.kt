package app.core.jobs

import app.download.cache.DownloadRepository

/**
 * The box of the locally kept download records, opened on first use.
 */
object LocalRecordStore {
    @JvmField
    val recordBox: Lazy<Any> = lazy { DownloadRepository.getDownloadBox() }
}
