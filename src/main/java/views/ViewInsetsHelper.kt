package views

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

/**
 * Window-inset handling of the app's screens.
 */
object ViewInsetsHelper {

    /**
     * Sets the listener and asks for the insets to be applied now.
     */
    @JvmStatic
    fun setInsetsListener(view: View, listener: OnApplyWindowInsetsListener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
        ViewCompat.requestApplyInsets(view)
    }
}
