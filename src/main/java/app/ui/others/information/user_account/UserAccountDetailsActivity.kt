package app.ui.others.information.user_account

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.callbacks.MultiBlockCoroutine
import app.core.tasks.CallbackAdapter
import app.tasks2.ClickDispatcher
import app.ui.account.AccountToggleListener
import com.aio.video_downloader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch
import toasts.ToastUtils

/**
 * The signed-in user's account screen: name, e-mail and phone number from the local profile, the
 * avatar (a tap picks a new picture), the cloud-sync switches, and the sign-out row. Its rows are
 * AccountToggleListener's variants.
 */
class UserAccountDetailsActivity : BaseActivity() {

    companion object {
        /** Read by the account listeners before they act on the screen; it carries no state. */
        @JvmField
        val classInit = 0

        /** ClickDispatcher's kind past its own branches: the profile (name) dialog. */
        private const val PROFILE_DIALOG = 28
    }

    /** The image picker for a new profile picture; its result goes to CallbackAdapter. */
    @JvmField
    val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), CallbackAdapter(this, 0))

    override fun getPosition(): Int = R.layout.activity_user_account_details

    override fun onDismiss() {
        listOf(
            R.id.btn_user_full_name to 0,
            R.id.btn_sync_bookmarks to 1,
            R.id.btn_sync_in_app_settings to 2,
            R.id.btn_sync_cloud to 3,
            R.id.btn_delete_account to 4,
            R.id.btn_sync_search_history to 5,
            R.id.btn_change_profile_picture to 6,
            R.id.btn_sync_browser_history to 7,
            R.id.btn_sync_download_logs to 8,
        ).forEach { (id, variant) -> findViewById<View>(id)?.setOnClickListener(AccountToggleListener(this, variant)) }
        findViewById<View>(R.id.btn_sign_out)?.setOnClickListener { signOut() }
        refreshAccountDetails()
    }

    /** Shows the profile's current values and switches again. */
    fun refreshAccountDetails() {
        val profile = AIOApp.getUserProfileSession()
        findViewById<TextView>(R.id.txt_user_full_name)?.text = profile.userFullName
        findViewById<TextView>(R.id.txt_user_email)?.text = profile.userEmailAddress
        findViewById<TextView>(R.id.txt_user_phone)?.text = profile.userPhoneNumber
        val settings = AIOApp.settings
        listOf(
            R.id.txt_sync_bookmarks to settings.isBrowserBookmarkCloudSyncEnabled,
            R.id.txt_sync_in_app_settings to settings.isInAppSettingsCloudSyncEnabled,
            R.id.txt_sync_cloud to settings.isSupabaseCloudSyncEnabled,
            R.id.txt_sync_search_history to settings.isInAppSearchHistoryCloudSyncEnabled,
            R.id.txt_sync_browser_history to settings.isBrowserHistoryCloudSyncEnabled,
            R.id.txt_sync_download_logs to settings.isDownloadLogsCloudSyncEnabled,
        ).forEach { (id, on) ->
            findViewById<TextView>(id)?.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (on) R.drawable.ic_button_checked_circle_small else R.drawable.ic_button_unchecked_circle_small, 0)
        }
        val avatar = findViewById<ImageView>(R.id.img_user_avatar) ?: return
        val options = RequestOptions().circleCrop().error(R.drawable.image_default_avatar)
        if (profile.profileImageFileLink.isNotEmpty()) {
            Glide.with(this).load(profile.profileImageFileLink).apply(options).into(avatar)
        } else {
            Glide.with(this).load(R.drawable.image_default_avatar).apply(options).into(avatar)
        }
    }

    /** The name row: the dialog that changes the user's name (ClickDispatcher's profile branch). */
    fun openProfileDialog(focusName: Boolean) {
        ClickDispatcher(PROFILE_DIALOG, this, this).onClick(findViewById(R.id.btn_user_full_name))
    }

    fun showNotImplementedDialog() {
        showFeatureIsNotImplementedDialog()
    }

    /**
     * Signs out of the account on this device (MultiBlockCoroutine 3): the local profile is reset
     * and the screen closes; a failure is reported.
     */
    private fun signOut() {
        lifecycleScope.launch {
            MultiBlockCoroutine({
                ToastUtils.showToast(this@UserAccountDetailsActivity, R.string.title_signed_out)
                finish()
            }, { handleFailure() }, 3).invoke(this)
        }
    }

    /** Tells the user that the last account action failed. */
    fun handleFailure() {
        ToastUtils.showToast(this, R.string.title_something_went_wrong)
    }
}
