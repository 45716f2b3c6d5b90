package app.download.ui

import app.browser.DialogBuilder
import app.core.callbacks.ClickListener
import app.core.engines.downloader.DownloadDataModel
import app.ui.actions2.SettingsUiHelper
import app.ui.main.MotherActivity
import com.aio.video_downloader.R
import download.model.DialogRequest
import download.model.DownloadEntry
import java.lang.ref.WeakReference

/**
 * The live "download system information" dialog (this part was merged into app.net.http.TaggedHolder
 * in the first commit, as its kind 10). target is the dialog; show shows it for a model
 * and starts the countdown that rewrites its text every second.
 */
class DownloadInfoDialog(
    override val target: Any,
    val kind: Int,
) : DialogRequest {

    constructor(item: MotherActivity) : this(
        DialogBuilder(
            WeakReference<MotherActivity>(item).get()
        ).apply {
            setLayout(R.layout.frag_down_2_onclick_info_1)
            setClickListener(
                ClickListener(this, 4)
            )
            setCancelable(true)
        },
        10,
    )

    fun show(downloadModel: DownloadDataModel) {
        (target as DialogBuilder).show()
        val helper = SettingsUiHelper()
        val entry = DownloadEntry(
            this,
            downloadModel,
            helper,
        )
        // The helper gets only a weak reference; its second field, which the running timer
        // reaches, keeps the entry reachable.
        helper.second = entry
        helper.downloadEntryRef = WeakReference<DownloadEntry>(entry)
        helper.startCountdown()
    }
}
