package app.storage

import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.tasks2.MediaUiUtils
import app.ui.privatefiles.PrivateFilesFragment
import com.aio.video_downloader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the free and total space of the device storage (on the caller's IO thread) and shows it at
 * the bottom of the downloads page.
 */
class StorageInfoLambda(
    private val view: View,
    private val fragment: PrivateFilesFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val context = view.context
        val free = Formatter.formatFileSize(context, stat.availableBytes)
        val total = Formatter.formatFileSize(context, stat.totalBytes)
        withContext(Dispatchers.Main) {
            // The view may be gone by the time the sizes are read.
            if (fragment.view == null) return@withContext
            val infoText = view.findViewById<TextView>(R.id.txt_device_storage_info)
            infoText?.text = context.getString(R.string.title_device_storage_info, free, total)
            MediaUiUtils.showWithFade(infoText, true, 300L)
            MediaUiUtils.showWithFade(view.findViewById(R.id.container_bottom_storage_info), true, 300L)
        }
    }
}
