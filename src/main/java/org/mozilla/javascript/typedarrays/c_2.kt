package org.mozilla.javascript.typedarrays

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * The app's window-insets listener (a project class filed under this package by the build). Kind
 * 18 pads the view by the system bars, so its content stays clear of the status and navigation
 * bars.
 */
class c_2(private val kind: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            18 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            }
        }
        return insets
    }
}
