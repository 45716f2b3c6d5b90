/*
 * Base fragment that inflates the layout a subclass names, hands the view to onViewReady, and
 * keeps a resumed flag in step with the onPaused and onResumed hooks. onAttach stores weak
 * references to the host activity and to itself. onDestroyView clears them, along with the root
 * view and the flag.
 */
package app.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.bases.BaseActivity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

abstract class BaseFragment : Fragment() {
    var rootView: View? = null
        private set
    var resumed = false
        private set
    private var activityRef: WeakReference<BaseActivity>? = null
    var fragmentRef: WeakReference<BaseFragment>? = null
        private set

    abstract fun onViewReady(view: View)
    abstract fun onPaused()
    abstract fun onResumed()
    abstract fun getLayoutResId(): Int

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutResId(), container, false)
        return rootView
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onViewReady(view)
    }

    fun getBaseActivity(): BaseActivity? {
        return activityRef?.get()
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a BaseActivity. The weak reference
        // does not keep the activity alive.
        activityRef = WeakReference(context as BaseActivity)
        fragmentRef = WeakReference(this)
    }

    final override fun onPause() {
        super.onPause()
        resumed = false
        onPaused()
    }

    final override fun onResume() {
        super.onResume()
        resumed = true
        onResumed()
    }

    /**
     * References are cleared here rather than on detach. getBaseActivity then returns null once
     * the view is gone, even while the fragment is still attached, until onAttach runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resumed = false
        rootView = null
        activityRef?.clear()
        activityRef = null
        fragmentRef?.clear()
        fragmentRef = null
    }
}
