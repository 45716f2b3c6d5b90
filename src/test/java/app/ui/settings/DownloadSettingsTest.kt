package app.ui.settings

import android.widget.SeekBar
import android.widget.TextView
import app.core.AIOApp
import com.aio.video_downloader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner

/** The advanced download settings screen, opened from its settings row. */
@RunWith(AppTestRunner::class)
class DownloadSettingsTest : SettingsTesting() {

    @Test
    fun numericDialogsSaveRetriesSpeedAndParallelConnections() {
        val screen = open(settingsPage(), R.id.btn_adv_downloads_settings)
        fun slide(button: Int, value: Int) {
            click(screen, button)
            val dialog = dialog()
            dialog.findViewById<SeekBar>(R.id.seekbar_slider).progress = value
            assertEquals("$value", dialog.findViewById<TextView>(R.id.txt_seekbar_progress).text.toString())
            clickIn(dialog, R.id.btn_dialog_positive_container)
            assertFalse(dialog.isShowing)
        }
        slide(R.id.btn_auto_resume, 20)
        slide(R.id.btn_speed_limit, 512)
        slide(R.id.btn_max_parallel, 4)
        restart()
        assertEquals(20, AIOApp.aioSettings.downloadAutoResumeMaxErrors)
        assertEquals(512L, AIOApp.aioSettings.downloadMaxNetworkSpeed)
        assertEquals(4, AIOApp.aioSettings.downloadDefaultParallelConnections)
    }
}
