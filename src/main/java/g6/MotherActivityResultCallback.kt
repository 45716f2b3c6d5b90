/*
 * Handles an activity result: on RESULT_OK with a string extra under ACTIVITY_RESULT_KEY, it makes
 * sure the shared view model exists, switches the main activity to the browser page and pushes the
 * string into the view model's state flow. The view model is created only the first time, through
 * a ViewModelProvider on the activity's own store. As a TaskCallback it only shows the deleted
 * toast.
 */
package g6

import android.app.Activity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModelProvider
import app.ui.main.MotherActivity
import app.ui.main.MotherActivity.SharedViewModel
import com.aio.video_downloader.R
import toasts.ToastUtils
import app.download.ui.TaskCallback

class MotherActivityResultCallback(
    private val activity: MotherActivity
) : ActivityResultCallback<ActivityResult>, TaskCallback {

    override fun onActivityResult(result: ActivityResult) {
        val data = result.data

        // A cancelled result, a missing intent or a missing extra ends here with no change.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra("ACTIVITY_RESULT_KEY")?.let { resultText ->
                "Processing activity result: $resultText"
                val activity = activity
                // Builds the provider with ViewModelProvider's default key format for this class,
                // so lookups on the activity's store keep returning the same instance.
                if (activity.sharedViewModel == null) {
                    val mmm = activity.viewModelStore
                    val factory = activity.defaultViewModelProviderFactory
                    val creationExtras = activity.defaultViewModelCreationExtras
                    val provider = ViewModelProvider(mmm, factory, creationExtras)
                    val viewModelClass = SharedViewModel::class
                    val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:${viewModelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")}"
                    activity.sharedViewModel = provider.get(key, viewModelClass.java)
                }

                // Page 1 is the browser; it is opened only when it is not already current.
                if (activity.fragmentViewPager.currentItem != 1) {
                    activity.openInBrowser()
                }

                val viewModel = activity.sharedViewModel
                    ?: throw UninitializedPropertyAccessException("lateinit property sharedViewModel has not been initialized")
                "Updating browser URL result: $resultText"
                // Collectors receive the new text, though StateFlow does not emit a value equal to
                // the current one.
                viewModel.stateFlow.value = resultText
            }
        }
    }

    override fun dispatchUiUpdate() {
        ToastUtils.show(activity, R.string.title_successfully_deleted)
    }
}
