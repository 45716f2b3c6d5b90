/*
 * Holds two callbacks that share one ReleaseState and one dialog view. Which callback runs depends
 * on the constructor's parameter order: (parent, view) gives action 0, and (view, parent) gives
 * action 1. Action 0 copies the private-folder checkbox into the global default download location,
 * then refreshes the folder and the location views. Action 1 fills in a generated title when no
 * original title exists. It then shows an audio or video icon for the selected format.
 */
package p6

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.aio.video_downloader.R


class VideoViewBinder : () -> Unit {
    private val action: Int

    private val view: View
    private val parent: ReleaseState

    constructor(
        parent: ReleaseState,
        dialogView: View
    ) {
        this.action = 0
        this.parent = parent
        this.view = dialogView
    }

    constructor(
        dialogView: View,
        parent: ReleaseState
    ) {
        this.action = 1
        this.view = dialogView
        this.parent = parent
    }

    override fun invoke() {
        when (action) {
            0 -> {
                val task = parent
                val downloadModel = task.downloadModel
                val checkBox = task.privateFolderCheckbox
                val dialogView = view
                // The checkbox is looked up only once, then cached on the parent for later calls.
                if (checkBox == null) {
                    // The cast throws if the id is missing or does not name a CheckBox.
                    val foundCheckBox = dialogView.findViewById<View>((R.id.checkbox_download_at_private)) as CheckBox
                    task.privateFolderCheckbox = foundCheckBox
                }
                val globalSettings = downloadModel.globalSettings
                val privateFolderCheckbox = task.privateFolderCheckbox
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property privateFolderCheckbox has not been initialized"
                    )
                // A checked box selects location 1, and an unchecked one selects location 2.
                val downloadLocation: Int = if (privateFolderCheckbox.isChecked) 1 else 2
                globalSettings.defaultDownloadLocation = downloadLocation
                // The download folder is recomputed from the new setting before the views are
                // redrawn from it.
                downloadModel.refreshUpdatedDownloadFolder()
                task.refreshDownloadLocationViews(dialogView)
            }

            else -> {
                val task = parent
                val videoInfo = task.videoInfo
                val dialogView = view
                val textView: TextView = dialogView.findViewById((R.id.txt_video_title))
                val originalTitle = task.originalVideoTitle
                // Only a null or empty original title is replaced. The generated title goes into
                // both the text view and videoInfo, so a later download sees it.
                if (originalTitle.isNullOrEmpty()) {
                    val modifiedTitle = task.generateDefaultTitle()
                    textView.text = modifiedTitle
                    videoInfo.videoTitle = modifiedTitle
                }
                val formatAdapter = task.videoFormatAdapter
                // selectedPosition is used directly as an index, so a value of -1 here would
                // throw.
                val videoFormat = videoInfo.videoFormats[formatAdapter.selectedPosition]
                val imageView: ImageView = dialogView.findViewById((R.id.img_file_type_indicator))
                // The case-insensitive match means placeholder "Audio" rows get the audio icon.
                if (videoFormat.formatResolution.contains("audio", ignoreCase = true)) {
                    imageView.setImageResource(R.drawable.ic_button_audio)
                } else {
                    imageView.setImageResource(R.drawable.ic_button_video)
                }
                imageView.visibility = View.VISIBLE
            }
        }
    }
}
