package app.ui.privatefiles

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.download.coroutines.ActiveDownloadsFragment
import app.ui.adapters.FinishedDownloadsFragment

/**
 * The two pages of the downloads tab: 0 the finished files, 1 the active downloads. Only the page
 * on screen is resumed, so each list's resume/pause work follows the page in view.
 */
class PrivateFilesPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return if (position == 0) FinishedDownloadsFragment() else ActiveDownloadsFragment()
    }
}
