package app.convert

import android.view.View
import app.core.bases.BaseActivity
import app.ui.home.FaviconSiteViewHolder
import app.ui.tutorial.PlatformPickerDialog
import app.ui.tutorial.TaggedHolder
import app.browser.DialogBuilder
import app.update.ApkInstaller
import updater.UpdateHolder

/**
 * Click listeners of several screens, selected by kind; target is what the chosen branch acts on.
 */
class ClickHandler(private val target: Any?, private val kind: Int) : View.OnClickListener {

    /** A button of the player's media-file options popup (kind 0); [id] is the button's id. */
    constructor(options: MediaFileOptionsPopup, id: Int, holder: OptionsItemHolder, kind: Int) : this(holder, kind)

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The option's action closes the popup itself before it acts.
                (target as OptionsItemHolder).run()
            }
            6 -> {
                // The back button of the active downloads: back to the finished downloads page.
                val fragment = target as androidx.fragment.app.Fragment
                (fragment.parentFragment as? app.ui.privatefiles.PrivateFilesFragment)?.goToFirstPage()
            }
            7 -> {
                // The new-version dialog's install button: the dialog closes and the downloaded
                // APK goes to the system installer.
                val holder = target as UpdateHolder
                holder.dialog?.close()
                val activity = holder.activityRef?.get() ?: return
                holder.compressedFile?.let { ApkInstaller.install(activity, it) }
            }
            10 -> {
                // "How to download": the platform picker, which leads to each platform's tutorial.
                val activity = target as BaseActivity
                PlatformPickerDialog(activity).showIfHidden()
            }
            11 -> {
                // A site tile: its listener gets the site name shown on the tile.
                val holder = target as FaviconSiteViewHolder
                @Suppress("UNCHECKED_CAST")
                val listener = holder.itemClickListener as ((Any?) -> Any?)?
                listener?.invoke(holder.siteNameView.text.toString())
            }
            24 -> {
                // The Instagram tutorial's button closes it.
                ((target as TaggedHolder).value as DialogBuilder).close()
            }
        }
    }
}
