package app.download.cache

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.core.AIOApp
import app.core.engines.downloader.DownloadDataModel
import app.util2.StringUtils
import com.aio.video_downloader.R

/** Tells the user that a download has finished. */
object DownloadNotifier {
    private const val CHANNEL_ID = "aio_downloads"

    /** Posts a "download completed" notification unless the download hides its notifications. */
    @JvmStatic
    fun notifyCompleted(model: DownloadDataModel, name: String?) {
        if (model.globalSettings.downloadHideNotification) return
        val context = AIOApp.instance
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val title = StringUtils.getAppString(R.string.title_download_completed)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(StringUtils.getAppString(R.string.title_download_completed))
            .setContentText(name ?: model.fileName)
            .setAutoCancel(true)
            .build()
        try {
            manager.notify(model.downloadId, notification)
        } catch (e: SecurityException) {
            // Notifications not permitted: the toast still tells the user.
        }
    }

    /** Redraws the download rows of [manager]. */
    @JvmStatic
    fun refreshDownloadList(manager: DownloadManager) {
        manager.uiManager.refreshLayout()
    }

    /** A short "<name> has been downloaded." message. */
    @JvmStatic
    fun showCompletedMessage(name: String?, model: DownloadDataModel) {
        val context = AIOApp.instance
        val text = context.getString(R.string.text_download_completed_x, name ?: model.fileName)
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /** Plays the default notification sound once. */
    @JvmStatic
    fun playNotificationSound(context: Context) {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return
        RingtoneManager.getRingtone(context, uri)?.play()
    }
}
