package app.core.tasks

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.ui.others.information.user_account.UserAccountDetailsActivity
import com.aio.video_downloader.R
import app.browser.LoadingDialog
import app.core.callbacks.AsyncTaskCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind selects the branch. The result handler takes every kind as a picked image (the account screen's
 * image picker), in onActivityResult. (The first commit's other kinds, a permission result and Media3/coroutines
 * hooks, wait in src/pending under the same path.)
 */
class CallbackAdapter(val target: Any?, val kind: Int) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(o: Uri?) {
        when (kind) {
            else -> {
                val activity = target as UserAccountDetailsActivity
                val uri = o
                if (uri != null) {
                    val safeActivity = activity.getSafeActivity()
                    // Nothing starts if the activity reference is no longer available.
                    if (safeActivity != null) {
                        val dialog = LoadingDialog(
                            safeActivity,
                            activity.getText(R.string.title_processing_profile_picture).toString(),
                            true,
                            null
                        )
                        dialog.show()
                        val scope = safeActivity.lifecycleScope
                        // The picture is processed on the io dispatcher. The loading dialog is
                        // handed to the coroutine along with the uri.
                        scope.launch(Dispatchers.IO) {
                            AsyncTaskCoroutine(activity, uri, safeActivity as UserAccountDetailsActivity, dialog).invoke(this)
                        }
                    }
                }
            }
        }
    }
}
