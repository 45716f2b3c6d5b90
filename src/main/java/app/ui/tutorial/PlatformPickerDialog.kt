/*
 * The dialog and its grid are built once, when the object is made; showIfHidden and close only
 * show or hide that same dialog, so reopening it keeps the same list and adapter.
 */
package app.ui.tutorial

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.DialogBuilder
import app.core.bases.BaseActivity
import app.ui.home.HomeItemAdapter
import com.aio.video_downloader.R

/**
 * The "how to download" picker: a grid of platforms. A tap on one closes the picker and opens
 * that platform's tutorial (LambdaDispatcher 8).
 */
class PlatformPickerDialog(val activity: BaseActivity) {

    val dialog = DialogBuilder(activity)

    init {
        dialog.setLayout(R.layout.dialog_platform_picker_1)
        // Each entry pairs an icon drawable with a title string resource, and the four entries
        // fill one row of the four-column grid.
        val platforms: List<Any?> = listOf(
            Pair(R.drawable.ic_site_internet, R.string.title_internet),
            Pair(R.drawable.ic_site_youtube, R.string.title_youtube),
            Pair(R.drawable.ic_site_facebook, R.string.title_facebook),
            Pair(R.drawable.ic_site_instagram, R.string.title_instagram)
        )
        val list = dialog.getView()?.findViewById<RecyclerView>(R.id.platforms_recycler_list)
        // If the view or the list is not found, the dialog still exists, just without the platform
        // grid, instead of failing.
        if (list != null) {
            list.layoutManager = GridLayoutManager(activity, 4)
            list.adapter = HomeItemAdapter(this, platforms, 2)
        }
    }

    fun showIfHidden() {
        if (!dialog.isShowing()) dialog.show()
    }

    fun close() {
        dialog.close()
    }
}
