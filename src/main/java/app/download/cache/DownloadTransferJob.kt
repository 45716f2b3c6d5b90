package app.download.cache

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref
import kotlin.math.min

/** Runs this part's transfer, marking the part as running (state 2) first. */
suspend fun DownloadPartWorker.handle() {
    state = 2
    transferDownloadPart(this, Ref.ObjectRef())
}

/** Copies one chunked byte window from the network stream into the destination file. */
suspend fun transferDownloadPart(worker: DownloadPartWorker, inputStreamRef: Ref.ObjectRef<InputStream>) {
    var openedFile: RandomAccessFile? = null
    try {
        val downloadDataModel = worker.owner.downloadDataModel
        val destinationFile = downloadDataModel.getDestinationFile()
        if (worker.isSingleThreaded() && !destinationFile.exists()) {
            // Recreates a missing destination file for a single-threaded download
            RandomAccessFile(destinationFile, "rw").use { it.setLength(0L) }
        }

        val randomAccessFile = RandomAccessFile(destinationFile, "rw")
        openedFile = randomAccessFile

        // Seeking to the resume offset lets a restarted worker continue after the bytes already on
        // disk instead of overwriting them.
        val offsetForParts: Long = DownloadPartWorker.getResumeOffset(worker, randomAccessFile)

        randomAccessFile.seek(offsetForParts)

        val rangeHeader: String? = DownloadPartWorker.buildRangeHeader(worker)
        // A null stream becomes an exception, so the catch block records it as lastError and stops
        // the worker.
        inputStreamRef.element = DownloadPartWorker.openStream(worker, rangeHeader)
            ?: throw Exception("Input stream Error")

        val downloadBufferSize = downloadDataModel.globalSettings.downloadBufferSize
        val buffer = ByteArray(downloadBufferSize)
        val bytesRead = Ref.IntRef()
        var startTimeForSpeedLimitWriter = System.currentTimeMillis()
        var isDataAvailable = false

        while (true) {
            // The loop alternates between two passes. A read sets isDataAvailable, and the next
            // pass writes those bytes before reading again.
            if (isDataAvailable) {
                isDataAvailable = false
                //regular writing
                if (worker.isSingleThreaded()) {
                    randomAccessFile.write(buffer, 0, bytesRead.element)
                    worker.downloadedOffset += bytesRead.element
                } else {
                    // Don't write more than the worker should do (because each worker object
                    // has its own designated read-write segment in the physical file, and
                    // writing beyond that limit would cause two or more workers to overlap!)
                    val remaining = worker.chunkSize - worker.downloadedOffset
                    // For example, with chunkSize 1000, downloadedOffset 900 and 256 bytes read,
                    // only 100 bytes are written and the loop ends.
                    val bytesToWrite = min(bytesRead.element.toLong(), remaining).toInt()
                    randomAccessFile.write(buffer, 0, bytesToWrite)
                    worker.downloadedOffset += bytesToWrite
                    // Stop this worker as soon as its segment is completely filled,
                    // without attempting to read from the stream again.
                    if (worker.downloadedOffset >= worker.chunkSize) {
                        break
                    }
                }
            } else {
                //Check if it should finish first or not
                if (worker.stopRequested || !destinationFile.exists()) break

                val read = inputStreamRef.element!!.read(buffer)
                bytesRead.element = read

                if (read != -1) {
                    // The condition for limiting the flow speed of the network stream towards the disk
                    val speedInBytesPerMillis: Long = System.currentTimeMillis() - startTimeForSpeedLimitWriter
                    val maxSpeedInMB: Long = worker.model.globalSettings.downloadMaxNetworkSpeed

                    //no speed limit or it's reached so read the new data capacity
                    if (!(maxSpeedInMB > 0L && speedInBytesPerMillis < ((read * 1000L) / maxSpeedInMB))) {
                        // Each read is timed from the end of the previous one.
                        startTimeForSpeedLimitWriter = System.currentTimeMillis()
                        isDataAvailable = true
                        continue
                    }

                    val sleepForReachingTheSpeedLimit = ((read * 1000L) / maxSpeedInMB) - speedInBytesPerMillis
                    if (sleepForReachingTheSpeedLimit > 0) {
                        delay(sleepForReachingTheSpeedLimit)
                    }

                    startTimeForSpeedLimitWriter = System.currentTimeMillis()
                    isDataAvailable = true
                } else {
                    break
                }
            }
        }

        //Clean data access
        inputStreamRef.element!!.close()
        randomAccessFile.close()

        // Fast finish on any stopping issue
        if (!destinationFile.exists()) {
            worker.lastError = FileNotFoundException("Destination file is not found")
            worker.stop()
            return
        }

        // At the very end, if there is no issue for finishing the downloading/writing
        // Inform the controller by changing the state to finish
        if (!worker.stopRequested || (worker.chunkSize > 0 && worker.downloadedOffset >= worker.chunkSize)) {
            // State 4 is set only when no stop was requested or the part's chunk is full (a tick
            // may have stopped it just then), so a stopped worker does not report completion.
            worker.setState(4)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other unexpected error
        worker.lastError = e
        worker.stop()
    } finally {
        runCatching { inputStreamRef.element?.close() }
        runCatching { openedFile?.close() }
    }
}
