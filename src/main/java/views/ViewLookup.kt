package views

import android.view.View
import android.view.ViewGroup

/** Finds a view by id below a layout's root, as view bindings do (the root itself is not matched). */
object ViewLookup {
    @JvmStatic
    fun findChildById(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
