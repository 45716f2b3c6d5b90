/*
 * Handles the confirm buttons of the browser settings dialogs, selected by type: 0 clears web
 * storage, cookies and history, and any other value resets the browser settings to defaults. Both
 * paths close the DialogBuilder at the end of onClick. The clearing work runs in a coroutine on
 * the activity's lifecycle scope with the IO dispatcher, so it can finish after the dialog has
 * already closed.
 */
package settings

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebStorage
import androidx.lifecycle.lifecycleScope
import app.core.AIOApp
import app.tasks.TaskLambda
import app.core.engines.browser.history.HistoryModel
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity
import com.aio.video_downloader.R
import app.browser.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import objectbox.ObjectBoxManager
import toasts.ToastUtils

class BrowserSettingsClickListener(
    val activity: AdvBrowserSettingsActivity,
    val listener: DialogBuilder,
    val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {

            //remove history events
            0 -> {
                val safeActivity = activity.getSafeActivity()
                // If getSafeActivity returns null, nothing is cleared, but the dialog below is
                // still closed.
                safeActivity?.let { localActivity ->
                    localActivity.lifecycleScope.launch(Dispatchers.IO) {
                        WebStorage.getInstance().deleteAllData()
                        // Passing null means no callback reports when cookie removal completes.
                        CookieManager.getInstance().removeAllCookies(null)

                        // A failure here is swallowed so the TaskLambda step still runs.
                        try {
                            ObjectBoxManager.getStore()
                                .boxFor<HistoryModel?>(HistoryModel::class.java)
                                .removeAll()
                        } catch (err: Exception) {
                            // the history store is not available
                        }

                        // the cache folder and the history list go too; a toast tells whether it worked
                        TaskLambda(9, this, activity, localActivity).execute()
                    }
                }

                // Runs right after launch, without waiting for the clearing coroutine.
                listener.close()
            }

            //reset the settings
            else -> {
                //load default settings
                AIOApp.settings.apply {
                    browserDefaultHomepage = activity.getString(R.string.text_https_google_com)
                    browserPrivateBrowsing = false
                    browserDesktopBrowsing = false
                    browserEnableAdblocker = true
                    browserEnableJavascript = true
                    browserEnableImages = true
                    browserEnablePopupBlocker = true
                    browserEnableVideoGrabber = true
                    browserHttpUserAgent =
                        activity.getString(R.string.text_browser_default_mobile_http_user_agent)

                    // Called once, after every field has been assigned, inside apply on the
                    // settings object.
                    updateInStorage()
                }

                // Refreshes the screen's views so they show the defaults just written.
                activity.updateSettingsViews()

                //show the message
                ToastUtils.showToast(
                    activity.getSafeActivity(),
                    activity.getString(R.string.title_browser_settings_reset_to_defaults)
                )
                activity.logger

                listener.close()
            }
        }
    }
}
