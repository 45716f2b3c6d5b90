package app.json.config

import actions.ActivityRef

/** Refreshes a browser tab's state after its found videos changed (ClearVideosAction). */
object SerialDescriptorBuilder {
    /**
     * Shows the page in front (url) and its found videos again in the top bar; with none left, the
     * found-videos button goes.
     */
    @JvmStatic
    fun refresh(url: String?, tabState: ActivityRef) {
        tabState.owner.refreshTopBar()
    }
}
