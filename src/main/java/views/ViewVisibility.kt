package views

import android.view.View
import app.tasks2.MediaUiUtils

/** Shows the view, fading it in over duration ms when animate is set. */
fun View?.showView(animate: Boolean = false, duration: Long = 300L) {
    MediaUiUtils.showWithFade(this, animate, duration)
}

/** Hides the view (GONE), fading it out over duration ms when animate is set. */
fun View?.hideView(animate: Boolean = false, duration: Long = 300L) {
    MediaUiUtils.hideWithFade(this, animate, duration)
}
