package webengine

import actions.ActivityRef
import app.browser.PopupBuilder
import app.ui.main.MotherActivity

/**
 * What a row of the detected-videos popup works with: the popup it sits in, the browser tab the
 * videos were found on, and the folder a download goes to (empty for the default folder).
 */
class VideoItemHolder(
    @JvmField val videoListPopup: PopupBuilder,
    @JvmField val webEngine: ActivityRef,
    @JvmField val downloadFolder: String = "",
) {
    /** The main screen the browser page is shown on, or null when the page has no view. */
    val motherActivity: MotherActivity?
        get() = webEngine.owner.getMotherActivity()
}
