/*
 * WorkTask runs one of several unrelated actions as a no-argument function. kind picks the branch,
 * and the three fields are cast to the types that branch needs. Most branches return unit, kind 1
 * returns null and kind 2 returns whatever cleaner.f returns. The branches cover unregistering a
 * network callback, storing worker progress, checking certificates, counting a finished download,
 * opening account details and logging out.
 */
package app.work

import android.net.ConnectivityManager

import androidx.lifecycle.r0_2
import androidx.lifecycle.r_2
import androidx.work.impl.WorkDatabase

import app.account.UserAccountManager
import app.account.ui.AccountDetailsCallback
import app.account.ui.AccountDetailsTask
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.settings.AIOSettings
import app.download.CompletedDownload
import app.download.DownloadCompletionHandler
import app.download.ui.EventBus
import app.session.SessionCleaner
import app.tasks.TaskLambda
import app.ui.others.information.user_account.UserAccountDetailsActivity
import app.ui.toast.ToastHelper

import com.aio.video_downloader.R

import java.util.UUID

// Holds several small callbacks; kind selects the one that runs.
class WorkTask(
    val kind: Int, val first: Any?, val second: Any?, val third: Any?
) : xg.a_2 {

    override fun invoke(): Any? {
        val unit = hg.a0_2.a
        return when (kind) {
            0 -> {
                val registered = first as kotlin.jvm.internal.v_2
                val manager = second as ConnectivityManager
                val callback = third as d5.e_2
                // Unregistering is guarded by the flag, because ConnectivityManager throws
                // IllegalArgumentException for a callback that was never registered.
                if (registered.a) {
                    z4.v_2.d().a(d5.m_2.a, "NetworkRequestConstraintController unregister callback")
                    manager.unregisterNetworkCallback(callback)
                }
                unit
            }

            1 -> {
                val updater = first as i5.m_2
                val id = second as UUID
                val data = third as z4.h_2
                val workSpecId = id.toString()
                val logger = z4.v_2.d()
                val tag = i5.m_2.c
                logger.a(tag, "Updating progress for $id ($data)")
                val database: WorkDatabase = updater.a
                // database.o() is reached only when nothing threw, while database.l() runs in
                // finally on every path.
                database.b()
                try {
                    // A missing work spec throws here. The catch below logs the error and rethrows
                    // it.
                    val workSpec = database.v().b(workSpecId)
                        ?: throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    // Progress is written only while the spec is RUNNING. Any other state only
                    // logs a warning, and null is returned either way.
                    if (workSpec.b == z4.c0_2.RUNNING) {
                        val progress = h5.m_2(workSpecId, data)
                        val progressDao = database.u()
                        com.bumptech.glide.f_2.A(progressDao.a, false, true, a6.l_2(9, progressDao, progress))
                    } else {
                        z4.v_2.d()
                            .g(tag, "Ignoring setProgressAsync(...). WorkSpec ($workSpecId) is not in a RUNNING state.")
                    }
                    database.o()
                } catch (e: Throwable) {
                    z4.v_2.d().c(tag, "Error updating Worker progress", e)
                    throw e
                } finally {
                    database.l()
                }
                null
            }

            2 -> {
                val pinner = first as el.f_2
                val handshake = second as el.o_2
                val address = third as el.a_2
                // If pinner.b is null, this throws a NullPointerException.
                val cleaner = pinner.b!!
                val certificates = handshake.a()
                cleaner.f(address.h.d, certificates)
            }

            3 -> {
                val handler = first as DownloadCompletionHandler
                val activity = second as BaseActivity
                val download = third as CompletedDownload
                val settings: AIOSettings = AIOApp.aioSettings
                // Both counters are raised in memory before the single updateInStorage() call
                // saves them together.
                settings.numberOfDownloadsUserDid++
                settings.totalNumberOfSuccessfulDownloads++
                settings.updateInStorage()
                val scope: r_2 = r0_2.e(activity)
                // The TaskLambda follow-up is launched in a scope taken from the activity, after
                // the counters are saved.
                bk.d0_2.z(scope, gk.n_2.a, null, TaskLambda(handler, activity, download, null, 7), 2)
                unit
            }

            4 -> {
                val activity = first as BaseActivity
                val accountManager = second as UserAccountManager
                val callback = third as AccountDetailsCallback
                // This branch only posts an AccountDetailsTask and does no work of its own.
                EventBus.post(AccountDetailsTask(activity, accountManager, callback))
                unit
            }

            else -> {
                // The second and third fields are both cast to UserAccountDetailsActivity. The
                // account is logged out and the session cleared before the toast is shown and the
                // activity is closed.
                val accountManager = first as UserAccountManager
                val activity: BaseActivity = second as UserAccountDetailsActivity
                val detailsActivity = third as UserAccountDetailsActivity
                accountManager.logOut()
                SessionCleaner.clear(activity)
                ToastHelper.showToast(detailsActivity, R.string.title_successfully_logged_out)
                activity.closeActivity(true)
                unit
            }
        }
    }
}
