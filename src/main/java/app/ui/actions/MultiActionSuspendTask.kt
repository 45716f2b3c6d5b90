/*
 * Wraps one of several UI or storage actions as a suspend function, picking the action by
 * caseIndex and casting the three untyped arguments to what that case needs. Cases 0, 2 and 6 show
 * an image from a Uri and fall back to an icon. Cases 1 and 3 store a thumbnail path on a task or
 * job and load it into a row's thumbnail view. Case 4 renames a download, case 5 reports an
 * unsupported link, and any other index saves a domain's cookies to a file and the shared cache.
 */
package app.ui.actions

import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.DownloadDataModel
import app.core.engines.video_parser.parsers.VideoInfo
import app.core.metadata.SharedCache
import app.download.cache.DownloadManager
import app.factory.WorkActionDispatcher
import app.tasks2.MediaUiUtils
import app.browser.AppConstants
import app.browser.LoadingDialog
import app.database.ServiceFactory
import shared.AppServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import toasts.ToastUtils
import com.aio.video_downloader.R
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

/**
 * The meaning of each argument depends on caseIndex. A mismatched type throws ClassCastException
 * at the cast inside that case, not when the object is built.
 */
class MultiActionSuspendTask(
    val primary: Any,
    val secondary: Any,
    val tertiary: Any,
    val caseIndex: Int
) : suspend () -> Any? {
    /**
     * The result is always Unit, because execute declares no return value.
     */
    override suspend fun invoke(): Any? = execute()

    suspend fun execute() {
        when (caseIndex) {
            0 -> {
                // secondary must be an ImageView. The Uri cast happens inside the try, so a
                // non-Uri tertiary also ends in the information-icon fallback.
                val imageView = secondary as ImageView
                try {
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageURI(tertiary as Uri)
                } catch (e: Exception) {
                    e.message
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageResource(R.drawable.ic_button_information)
                }
            }
            1 -> {
                val task = primary as DownloadTask2
                val thumbnailPath = secondary as String
                task.thumbnailPath = thumbnailPath
                // The !! throws if the tertiary layout has no image_video_thumbnail view. The path
                // has already been stored on the task by then.
                val view = (tertiary as View).findViewById<ImageView?>(R.id.image_video_thumbnail)!!
                MediaUiUtils.loadThumbnailInto(thumbnailPath, view)
            }
            2 -> {
                val imageView = secondary as ImageView
                try {
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageURI(tertiary as Uri)
                } catch (e: Exception) {
                    e.message
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageResource(R.drawable.ic_button_information)
                }
            }
            3 -> {
                val job = primary as ConvertJob
                val thumbnailPath = secondary as String
                job.thumbnailPath = thumbnailPath
                val view = (tertiary as View).findViewById<ImageView?>(R.id.image_video_thumbnail)!!
                MediaUiUtils.loadThumbnailInto(thumbnailPath, view)
            }
            4 -> {
                val downloadModel = primary as DownloadDataModel
                // This is read before pauseDownload so that the resume decision below reflects the
                // state on entry.
                val isRunning = downloadModel.isRunning
                val app = AIOApp.instance
                DownloadManager.pauseDownload(AppServices.getDownloadSystem(), downloadModel)
                val destinationDocumentFile = downloadModel.getDestinationDocumentFile()
                val newFileName = secondary as String
                // The model takes the new name when no file exists yet or when the file rename
                // succeeds. If the rename fails, the old name stays, but the notification, resume
                // and callback below still run.
                if (!destinationDocumentFile.exists() || destinationDocumentFile.renameTo(newFileName)) {
                    downloadModel.fileName = newFileName
                    val videoInfo: VideoInfo? = downloadModel.videoInfo
                    // The video title follows the file name only when both videoInfo and
                    // videoFormat are set.
                    if (videoInfo != null && downloadModel.videoFormat != null) {
                        videoInfo.videoTitle = newFileName
                    }
                    downloadModel.updateInStorage()
                }
                AppServices.getDownloadSystem().uiManager.notifyDownloadChanged(downloadModel)
                // Only downloads that were running on entry are resumed, so a paused download
                // stays paused.
                if (isRunning) {
                    AppServices.getDownloadSystem().resumeDownload(
                        downloadModel,
                        CoroutineScope(Dispatchers.IO),
                        ServiceFactory(15)
                    )
                }
                (tertiary as WorkActionDispatcher).invoke()
            }
            5 -> {
                val loadingDialog = primary as LoadingDialog
                // The dialog is dismissed first, then the device vibrates if an activity is
                // available, a toast is shown, and the tertiary URL is passed on to
                // handleDownloadRequest.
                loadingDialog.tryDismiss()
                val interceptor = secondary as p6.VideoUrlInterceptor
                val activity: BaseActivity? = interceptor.getActivity()
                if (activity != null) {
                    activity.vibrate(50)
                }
                val defaultValue = AppConstants.defaultValue
                ToastUtils.showToast(interceptor.getActivity(), R.string.title_unsupported_video_link)
                interceptor.handleDownloadRequest(tertiary as String)
            }
            6 -> {
                val imageView = secondary as ImageView
                try {
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageURI(tertiary as Uri)
                } catch (e: Exception) {
                    e.message
                    MediaUiUtils.showWithDefaults(imageView, true)
                    imageView.setImageResource(R.drawable.ic_button_information)
                }
            }
            else -> {
                val cookieCache = SharedCache.lruMap
                val domain = primary as String
                // The disk write is skipped when the cached value already equals the new cookies.
                // For a domain not seen before, the cached value is null, so the write goes ahead.
                val cachedCookies = cookieCache[domain]
                val cookies = secondary as String
                if (cachedCookies != cookies) {
                    val cookieDir = tertiary as File
                    val lowerDomain = domain.lowercase()
                    val pattern = Pattern.compile("[^a-z0-9._-]")
                    // Every character outside lowercase letters, digits, dot, underscore and
                    // hyphen becomes "_". For example, "Shop.Test:443" becomes "shop.test_443",
                    // which gives the file "shop.test_443.txt".
                    val safeName = pattern.matcher(lowerDomain).replaceAll("_")
                    val cookieFile = File(cookieDir, "$safeName.txt")
                    val tempFile = File("${cookieFile.absolutePath}.tmp")
                    try {
                        // Write to a temp file first, then move it over the real one
                        tempFile.writeText(cookies)
                        // If the first rename fails, the existing file is deleted and the rename
                        // is tried once more. Either failure throws into the catch below.
                        if (!tempFile.renameTo(cookieFile)) {
                            if (cookieFile.exists() && !cookieFile.delete()) {
                                throw IOException("Could not delete existing cookie file for $domain")
                            }
                            if (!tempFile.renameTo(cookieFile)) {
                                throw IOException("Atomic rename failed for $domain")
                            }
                        }
                        // The cache is updated only after the file is in place, so a failed write
                        // leaves the cache unchanged and the next call tries again.
                        cookieCache[domain] = cookies
                        val cacheDir = SharedCache.cacheDir
                    } catch (e: Exception) {
                        // A failed write removes the leftover temp file. The exception is not
                        // rethrown.
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                        val cacheDir = SharedCache.cacheDir
                        e.message
                    }
                }
            }
        }
    }
}
