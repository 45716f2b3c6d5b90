package app.ui.others.information.user_account

import android.widget.TextView
import app.core.AIOApp
import app.core.bases.BaseActivity
import com.aio.video_downloader.R
import toasts.ToastUtils

/**
 * The signed-in user's account screen: name, e-mail and phone number from the local profile.
 */
class UserAccountDetailsActivity : BaseActivity() {

    companion object {
        /** Read by the account listeners before they act on the screen; it carries no state. */
        @JvmField
        val classInit = 0
    }

    override fun getPosition(): Int = R.layout.activity_user_account_details

    override fun onDismiss() {
        refreshAccountDetails()
    }

    /** Shows the profile's current values again. */
    fun refreshAccountDetails() {
        val profile = AIOApp.getUserProfileSession()
        findViewById<TextView>(R.id.txt_user_full_name)?.text = profile.userFullName
        findViewById<TextView>(R.id.txt_user_email)?.text = profile.userEmailAddress
        findViewById<TextView>(R.id.txt_user_phone)?.text = profile.userPhoneNumber
    }

    /** Tells the user that the last account action failed. */
    fun handleFailure() {
        ToastUtils.showToast(this, R.string.title_something_went_wrong)
    }
}
