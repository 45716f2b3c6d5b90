package app.browser2

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import g6.MainPagerAdapter

/**
 * Waits for the page fragment's view to be made, then puts it into the page container once.
 */
class FragmentPlacementRunnable(
    private val adapter: MainPagerAdapter,
    val fragment: Fragment,
    private val container: FrameLayout
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (f === fragment) {
            fm.unregisterFragmentLifecycleCallbacks(this)
            MainPagerAdapter.attachViewToLayout(v, container)
        }
    }
}
