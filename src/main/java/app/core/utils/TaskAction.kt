/*
 * Runs a settings-applied callback: with kind 2 it shows a confirmation toast, saves the user
 * agent dialog's settings and refreshes the settings screen, while any other kind does nothing and
 * returns Unit.
 */
package app.core.utils

import app.core.engines.settings.AIOSettings
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity

import com.aio.video_downloader.R

import app.browser.AppConstants

import app.ui.useragent.UserAgentDialog

import toasts.ToastUtils

class TaskAction(@JvmField val kind: Int, @JvmField val firstArg: Any?, @JvmField val secondArg: Any?, @JvmField val thirdArg: Any?) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            2 -> {
                val settingsActivity = firstArg as AdvBrowserSettingsActivity
                val soInputDownloadDialog = secondArg as UserAgentDialog
                val activity = thirdArg as AdvBrowserSettingsActivity
                // p0 must be null or an AIOSettings, or this cast throws ClassCastException before
                // anything is shown or saved.
                p0 as AIOSettings?
                val screenId = AdvBrowserSettingsActivity.SCREEN_ID
                val defaultFlags = AppConstants.DEFAULT_FLAGS
                ToastUtils.showToast(settingsActivity, R.string.title_setting_applied)
                soInputDownloadDialog.settings.updateInStorage()
                // Views are refreshed only after updateInStorage has returned.
                activity.refreshViews()

                return Unit
            }

            // The other kinds (files, requests, preferences, profile updates) are not in this
            // build yet; see README.
            else -> return Unit
        }
    }
}
