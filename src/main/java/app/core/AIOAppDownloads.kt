package app.core

import app.download.cache.DownloadManager
import shared.AppServices

/*
 * The app's download system under the names the screens use (AIOApp.downloadSystem,
 * AIOApp.downloadMaster). Kept out of AIOApp itself so the application class does not depend on
 * the download engine.
 */

val AIOApp.Companion.downloadSystem: DownloadManager
    get() = AppServices.getDownloadSystem()

val AIOApp.Companion.downloadMaster: DownloadManager
    get() = AppServices.getDownloadSystem()

/** An id for a new download: one above every id the download manager lists. */
fun AIOApp.generateDownloadId(): Int =
    (AppServices.getDownloadSystem().downloadModels.maxOfOrNull { it.downloadId } ?: 0) + 1

/** The download system, from the application object. */
fun AIOApp.getDownloadSystem(): DownloadManager = AppServices.getDownloadSystem()
