package downloads

import android.content.Context
import android.os.Environment
import app.core.engines.settings.AIOSettings
import java.io.File

object DownloadFolders {
    /**
     * The folder new downloads go to: the app's own private folder when the default location is
     * 1 (private), else the user's chosen folder, or the public Download folder when none is set.
     */
    @JvmStatic
    fun resolvePath(settings: AIOSettings?, context: Context): String {
        if (settings?.defaultDownloadLocation == 1) {
            return File(context.filesDir, "private").path
        }
        val selected = settings?.userSelectedDownloadDir
        if (!selected.isNullOrEmpty()) {
            return selected
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
    }
}
