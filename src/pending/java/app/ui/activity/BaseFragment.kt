package app.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.bases.BaseActivity
import fragment.FragmentCompat
import java.lang.ref.WeakReference

abstract class BaseFragment : FragmentCompat() {
    private var rootView: View? = null
    private var isResumed = false
    /**
     * Weak references keep this fragment from holding its activity alive.
     */
    private var activityRef: WeakReference<BaseActivity>? = null
    private var fragmentRef: WeakReference<BaseFragment>? = null

    abstract fun onViewReady(view: View)
    abstract fun onPaused()
    abstract fun onResumed()
    abstract fun getLayoutResId(): Int

    /**
     * attachToRoot is false because the fragment system adds the view to the container itself.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        rootView = inflater.inflate(getLayoutResId(), container, false)
        return rootView
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onViewReady(view)
    }

    /**
     * Null before onAttach and after onDestroyView.
     */
    fun getBaseActivity(): BaseActivity? {
        return activityRef?.get()
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        activityRef = WeakReference(context as BaseActivity)
        fragmentRef = WeakReference(this)
    }

    final override fun onPause() {
        super.onPause()
        // Cleared before the subclass hook runs, so onPaused already sees the fragment as not
        // resumed.
        isResumed = false
        onPaused()
    }

    final override fun onResume() {
        super.onResume()
        isResumed = true
        onResumed()
    }

    /**
     * Not final, so subclasses that override must call super or the references stay set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isResumed = false
        rootView = null
        activityRef?.clear()
        activityRef = null
        fragmentRef?.clear()
        fragmentRef = null
    }
}
