package app.ui.actions

import app.convert.DispatchTask

/**
 * The high-quality prompt's download (OpenDownloadClickListener 0), off the main thread: the job's
 * download is queued, then the job's start runs on the main thread (DispatchTask 4, MultiTask 12:
 * the counters, and the prompt closes).
 */
class ConvertJobBlock(private val job: ConvertJob) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        job.download()
        return DispatchTask(4, job, job.activity).invoke()
    }
}
