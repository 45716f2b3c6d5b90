/*
 * Wraps one argument and an integer opcode in a no-argument function object, whose invoke casts
 * the argument to the type the chosen branch needs and then runs that branch. Most branches build
 * UI pieces for browser history, bookmarks, downloads, language and region screens, and return
 * them to the caller without showing them. These pieces are dialog builders with their listeners
 * wired, list adapters, iterators and a container view. Other branches act only for their effect
 * and return Unit. An opcode with no branch of its own lands in else, and an argument of the wrong
 * type fails with ClassCastException at its cast.
 */
package app.factory

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.ui.others.information.IntentInterceptActivity
import app.ui.main.fragments.browser.activities.BookmarksActivity
import app.ui.main.fragments.browser.activities.HistoryActivity
import app.ui.click.ActionClickListener
import app.ui.click.BookmarkEditState
import browser.BookmarksAdapter
import app.ui.click.EditorHelper
import browser.HistoryAdapter
import app.ui.click.HistoryInputClickListener
import app.ui.click.UrlInputClickListener
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import app.browser.DialogCancelListener
import app.browser.DismissDispatcher
import app.download.coroutines.ActiveDownloadsFragment
import java.lang.ref.WeakReference
import ui.download.location.ActivityHolder
import ui.download.location.DownloadLocationClickListener
import ui.download.location.SettingsApplyClickListener
import dialogs.LanguageDialogHolder as LanguagePicker
import ui.download.location.StringSplitter as DownloadLocationPicker
import app.util2.StringUtils
import p6.ReleaseState
import p6.VideoActionHandler

class WorkActionDispatcher : () -> Any? {

    /**
     * Picks the branch in invoke and is never range-checked, so a value such as 0 or 15 takes the
     * else branch.
     */
    val opcode: Int
    /**
     * Held untyped and cast separately in each branch, so the caller must pair it with the right
     * opcode; only branch 24 accepts any value, null included.
     */
    val arg: Any?

    constructor(arg: Any?, opcode: Int) {
        this.opcode = opcode
        this.arg = arg
    }

    /**
     * The release state is not stored: only the handler is kept, and the opcode is fixed at 21 so
     * that invoke runs it.
     */
    constructor(releaseState: ReleaseState, videoActionHandler: VideoActionHandler) {
        opcode = 21
        arg = videoActionHandler
    }

    /**
     * Returns the built value for branches that have one, and Unit for branches that only act.
     */
    override fun invoke(): Any? {
        val a = arg

        when (opcode) {
            // The handler's own result is dropped, and control falls through to the final return
            // of Unit.
            21 -> (a as VideoActionHandler).invoke()
            19 -> {
                // Yields null when the fragment has no root view yet, or when that view lacks the
                // queue container.
                return (a as ActiveDownloadsFragment).rootView?.findViewById<LinearLayout>(R.id.container_download_tasks_queue)
            }

            // The dialog is closed before the host callback runs; host must be a Function0, or the
            // cast throws.
            16 -> {
                a as EditorHelper
                (a.binding as DialogBuilder).close()

                (a.host as Function0<*>).invoke()
            }

            // Branches 14 and 13 only adapt an Iterable or an Array to a plain iterator.
            14 -> {
                return (a as Iterable<*>).iterator()
            }

            13 -> {
                return (a as Array<*>).iterator()
            }

            12 -> {
                a as EditorHelper
                // dialog : Edit
                val dialogBuilder = DialogBuilder(a.host as HistoryActivity)
                dialogBuilder.setLayout(R.layout.dialog_browser_history_edit_1)
                dialogBuilder.setCancelable(true)
                val dialogView = dialogBuilder.getView()

                val editTextURL = dialogView.findViewById<EditText>(R.id.edit_field_url)
                val editTextName = dialogView.findViewById<EditText>(R.id.edit_field_name)

                // Tags 0 and 1 tell the shared listener class whether the URL field or the name
                // field was tapped.
                dialogView.findViewById<View>(R.id.container_edit_field_url)
                    .setOnClickListener(HistoryInputClickListener(a, editTextURL, 0))

                dialogView.findViewById<View>(R.id.container_edit_field_name)
                    .setOnClickListener(HistoryInputClickListener(a, editTextName, 1))

                // The final 1 marks the history save path; the bookmark branch passes 0 to the
                // same listener class.
                dialogView.findViewById<View>(R.id.btn_dialog_positive_container)
                    .setOnClickListener(
                        ActionClickListener(
                            a,
                            editTextName, editTextURL,
                            dialogBuilder, 1,
                        )
                    )
                // Returned unshown; showing the dialog is left to the caller.
                return dialogBuilder
            }

            11 -> {
                a as BookmarkEditState
                // Bookmark counterpart of branch 12, with UrlInputClickListener on the two fields.
                val dialogBuilder = DialogBuilder(a.activity as BookmarksActivity)
                dialogBuilder.setLayout(R.layout.dialog_bookmark_edit_1)
                dialogBuilder.setCancelable(true)
                val dialogView = dialogBuilder.getView()

                val editTextURL = dialogView.findViewById<EditText>(R.id.edit_field_url)
                val editTextName = dialogView.findViewById<EditText>(R.id.edit_field_name)

                dialogView.findViewById<View>(R.id.container_edit_field_url)
                    .setOnClickListener(UrlInputClickListener(a, editTextURL, 0))

                dialogView.findViewById<View>(R.id.container_edit_field_name)
                    .setOnClickListener(UrlInputClickListener(a, editTextName, 1))

                dialogView.findViewById<View>(R.id.btn_dialog_positive_container)
                    .setOnClickListener(
                        ActionClickListener(
                            a,
                            editTextName, editTextURL,
                            dialogBuilder, 0,
                        )
                    )
                return dialogBuilder
            }

            10 -> {
                a as HistoryActivity
                // The activity's selfRef fills all three constructor slots, as it does for
                // bookmarks in branch 9.
                return HistoryAdapter(a.selfRef, a.selfRef, a.selfRef)
            }

            9 -> {
                a as BookmarksActivity
                return BookmarksAdapter(a.selfRef, a.selfRef, a.selfRef)
            }


            24 -> {
                return a
            }

            27 -> {
                // The weak reference may already be cleared, in which case DialogBuilder gets a
                // null activity; a referent that is not a BaseActivity throws at the cast.
                val activity = ((a as LanguagePicker).activityRef as WeakReference<*>).get() as BaseActivity?
                val dialogBuilder = DialogBuilder(activity?.getSafeActivity())
                dialogBuilder.setLayout(R.layout.dialog_language_pick_1)
                return dialogBuilder
            }

            26 -> {
                a as DownloadLocationPicker

                val dialogBuilder = DialogBuilder(a.getActivity())
                dialogBuilder.setLayout(R.layout.dialog_default_location_1)
                dialogBuilder.setCancelable(true)

                val view = dialogBuilder.getView()

                // The !! asserts make a layout that lacks these ids fail here with
                // NullPointerException.
                val container1 = view.findViewById<View>(R.id.button_app_private_folder)!!
                val container2 = view.findViewById<View>(R.id.btn_system_gallery)!!

                val buttonPositive = view.findViewById<View>(R.id.btn_dialog_positive_container)!!
                val btnRadio1 = view.findViewById<ImageView>(R.id.btn_app_private_folder_radio)
                val btnRadio2 = view.findViewById<ImageView>(R.id.button_system_gallery_radio)
                val description2 = view.findViewById<TextView>(R.id.txt_system_gallery_description)

                // The gallery description, showing the current download directory as spanned HTML,
                // is set only while the picker still has an activity.
                a.getActivity()?.run {
                    description2!!.text = getString(
                        R.string.text_visible_in_system_gallery,
                        AIOApp.settings.userSelectedDownloadDir,
                    ).let { StringUtils.htmlToSpanned(it) }
                }

                // The radio images are synced to the current choice before any click listener can
                // change it.
                a.updateRadioButtons(btnRadio1, btnRadio2)

                // Choice 0 is the app's private folder and choice 1, below, is the system gallery;
                // both listeners share the same two radios.
                container1.setOnClickListener(
                    DownloadLocationClickListener(
                        a,
                        btnRadio1, btnRadio2,
                        0
                    )
                )
                container2.setOnClickListener(
                    DownloadLocationClickListener(
                        a,
                        btnRadio1, btnRadio2,
                        1
                    )
                )

                buttonPositive.setOnClickListener(SettingsApplyClickListener(a, dialogBuilder))

                // Cancel reports to the picker with code 7 and dismiss with code 8; an Android
                // dialog that is cancelled is also dismissed, so both can fire.
                dialogBuilder.getDialog().setOnCancelListener(
                    DialogCancelListener(
                        a, 7
                    )
                )

                dialogBuilder.getDialog().setOnDismissListener(
                    DismissDispatcher(
                        a,
                        8
                    )
                )

                return dialogBuilder
            }

            25 -> {
                // As in branch 27, a cleared weak reference gives DialogBuilder a null activity.
                val dialogBuilder =
                    DialogBuilder(((a as ActivityHolder).activityRef as WeakReference<*>).get() as BaseActivity?)
                dialogBuilder.setLayout(R.layout.dialog_content_regions_1)
                return dialogBuilder
            }

            else -> {
                // Reached by every opcode without its own branch, such as 0 to 8; it closes the
                // activity with false.
                a as IntentInterceptActivity
                a.closeActivity(false)
            }
        }

        return Unit
    }

}
