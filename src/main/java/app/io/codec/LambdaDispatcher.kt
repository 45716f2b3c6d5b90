/*
 * Runs one of several small callbacks behind a single Function1, picking the behaviour by the
 * integer site and using meta as the value that behaviour captured. Each call casts meta and the
 * argument to the types its site expects, so a mismatched pair fails only when invoked. Sites
 * return Unit for side effects, a Boolean for the freshness check and the fragment match, null
 * after styling the feedback view, and the wrapped function's result for site 5; unlisted sites
 * reach the account failure handler.
 */
package app.io.codec

import android.widget.TextView
import app.download.cache.DownloadModelCache
import app.ui.actions2.SettingsFragment
import app.ui.others.information.UserFeedbackActivity
import app.ui.others.information.user_account.UserAccountDetailsActivity
import app.ui.tutorial.FacebookTutorial
import app.ui.tutorial.TaggedHolder as InstagramTutorial
import app.browser.DialogBuilder
import app.ui.tutorial.InternetTutorial
import app.ui.tutorial.PlatformPickerDialog
import app.ui.tutorial.YoutubeTutorial
import java.io.Closeable
import com.aio.video_downloader.R
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import app.util2.StringUtils
import toasts.ToastUtils
import java.lang.ref.WeakReference

/**
 * meta and site must be paired correctly, since invoke casts meta to whatever type the selected
 * branch expects.
 */
class LambdaDispatcher(
    @JvmField val meta: Any?,
    @JvmField val site: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (site) {

            // Writes the argument into the shared reference, so whoever holds the same ObjectRef
            // can read the element after this call.
            1 -> {
                (this.meta as Ref.ObjectRef<JsonElement>).element = p1 as JsonElement
                Unit
            }

            4 -> {
                (this.meta as Closeable).close()
                Unit
            }

            // The argument is ignored and the wrapped function's result is returned as is.
            5 -> (this.meta as () -> Any?).invoke()
            6 -> {
                val known = this.meta as Map<*, *>
                val id = p1 as String
                // Due unless the id is known and either has no timestamp or was stamped within the last 30 seconds
                var due = true
                if (known.containsKey(id)) {
                    // For example, an id in known stamped 45000 ms ago gives 45000 > 30000, so due
                    // stays true; stamped 10000 ms ago it becomes false; an id missing from known
                    // is due without reading the cache.
                    val timestamp = DownloadModelCache.timestamps[id] as Long?
                    if (timestamp != null) {
                        if (System.currentTimeMillis() - timestamp <= 30000L) {
                            due = false
                        }
                    } else {
                        due = false
                    }
                }
                due
            }

            8 -> {
                val picker = this.meta as PlatformPickerDialog
                val siteName = p1 as String
                val activity = picker.activity
                "Platform selected: " + siteName
                // Titles are compared case-insensitively with the localized strings; a match
                // closes the picker before showing its tutorial, and a name matching none leaves
                // the picker open.
                if (siteName.equals(StringUtils.getAppString(R.string.title_internet), ignoreCase = true)) {
                    picker.close()
                    val dialog = InternetTutorial(activity).dialog
                    if (!dialog.isShowing()) {
                        dialog.show()
                    }
                } else if (siteName.equals(StringUtils.getAppString(R.string.title_youtube), ignoreCase = true)) {
                    picker.close()
                    val dialog = YoutubeTutorial(activity).dialog
                    if (!dialog.isShowing()) {
                        dialog.show()
                    }
                } else if (siteName.equals(StringUtils.getAppString(R.string.title_facebook), ignoreCase = true)) {
                    picker.close()
                    val dialog = FacebookTutorial(activity).dialog
                    if (!dialog.isShowing()) {
                        dialog.show()
                    }
                } else if (siteName.equals(StringUtils.getAppString(R.string.title_instagram), ignoreCase = true)) {
                    picker.close()
                    // The holder's value is cast, so it must be a DialogBuilder here or this
                    // throws.
                    val dialog = InstagramTutorial(activity).value as DialogBuilder
                    if (!dialog.isShowing()) {
                        dialog.show()
                    }
                } else {
                    "Unknown platform selected: " + siteName
                }
                Unit
            }

            9 -> {
                val activity = this.meta as UserFeedbackActivity
                val view = p1 as TextView
                if (activity.getActivityContext() != null) {
                    // Bounds are set to the intrinsic size because setCompoundDrawables draws with
                    // the drawable's current bounds, which are empty on a freshly loaded one; with
                    // no context the view is left unchanged.
                    val drawable = ContextCompat.getDrawable(activity.getActivityContext()!!, R.drawable.ic_button_actionbar_send)
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    view.setCompoundDrawables(drawable, null, null, null)
                }
                null
            }

            // True when the weak reference still holds an object equal to the fragment; a cleared
            // reference yields null and so false.
            10 -> (p1 as WeakReference<*>).get() == this.meta as SettingsFragment
            else -> {
                (this.meta as UserAccountDetailsActivity).handleFailure()
                Unit
            }
        }
    }

}
