/*
 * Builds the permission-rationale dialog that shows which permissions will be requested. onCreate
 * inflates the layout, puts the views it needs into a PermissionDialogBinding, and sets the title
 * and button text. It then adds one row per permission group, with an icon and label, and sizes
 * the window to the screen's orientation. The binding is assigned only in onCreate, so the button
 * getters work only after the dialog has been created. The request flow receives the positive
 * button, no negative button and the full permissions list.
 */
package app.permission

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.dialog.RationaleDialog
import com.aio.video_downloader.R
import views.ViewLookup

/**
 * The three constructor values are read only in onCreate and getPermissionsToRequest; title and
 * positiveText may be null, which leaves the views with no text.
 */
class PermissionDialog(
    activity: FragmentActivity,
    @JvmField val permissions: List<String>,
    @JvmField val title: String?,
    @JvmField val positiveText: String?
) : RationaleDialog(activity, R.style.PermissionXDefaultDialog) {

    /**
     * -1 means no custom colour, and each colour check tests for exactly this value.
     */
    @JvmField
    val lightColor: Int = -1
    @JvmField
    val darkColor: Int = -1
    /**
     * Set once in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PermissionDialogBinding

    /**
     * Inflating with a null parent means the layout's root LayoutParams are not applied, so the
     * window width is set by hand at the end of this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view =
            layoutInflater.inflate(R.layout.permissionx_default_dialog_layout, null, false)
        // Every required view is looked up first and a missing one throws at once, so the casts
        // that follow through the binding cannot meet a missing view.
        val messageText = ViewLookup.findChildById(view, R.id.messageText) as TextView?
            ?: throw missingView(view, R.id.messageText)
        val negativeBtn = ViewLookup.findChildById(view, R.id.negativeBtn) as Button?
            ?: throw missingView(view, R.id.negativeBtn)
        val negativeLayout = ViewLookup.findChildById(view, R.id.negativeLayout) as LinearLayout?
            ?: throw missingView(view, R.id.negativeLayout)
        val permissionsLayout = ViewLookup.findChildById(view, R.id.permissionsLayout) as LinearLayout?
            ?: throw missingView(view, R.id.permissionsLayout)
        val positiveBtn = ViewLookup.findChildById(view, R.id.positiveBtn) as Button?
            ?: throw missingView(view, R.id.positiveBtn)
        // positiveLayout is only checked for presence and is not stored in the binding.
        if (ViewLookup.findChildById(view, R.id.positiveLayout) as LinearLayout? == null) {
            throw missingView(view, R.id.positiveLayout)
        }
        val root = view as LinearLayout
        // The binding fields map to views as follows: entries is the message, source the negative
        // button, payload the negative layout, client the permissions list, and holder the
        // positive button.
        val newBinding = PermissionDialogBinding()
        newBinding.entries = messageText
        newBinding.source = negativeBtn
        newBinding.payload = negativeLayout
        newBinding.client = permissionsLayout
        newBinding.holder = positiveBtn
        binding = newBinding
        setContentView(root)

        (binding.entries as TextView).text = title
        (binding.holder as Button).text = positiveText

        (binding.payload as LinearLayout).visibility = View.GONE

        // Masking uiMode keeps only the night bits, so the buttons are tinted for the current
        // theme; any value other than NIGHT_YES, including undefined, uses the light colour.
        val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                if (darkColor != -1) {
                    (binding.holder as Button).setTextColor(darkColor)
                    (binding.source as Button).setTextColor(darkColor)
                }
            }
            else -> {
                if (lightColor != -1) {
                    (binding.holder as Button).setTextColor(lightColor)
                    (binding.source as Button).setTextColor(lightColor)
                }
            }
        }

        // Holds each group that already has a row, or the bare permission name for background
        // permissions with no group, so that several permissions in one group share a single row.
        val groupSet = hashSetOf<String>()
        val sdkInt = Build.VERSION.SDK_INT
        for (permission in permissions) {
            var group: String? = null
            // Before API 29 the group is read from the system; if the permission is unknown, the
            // exception is printed and the group stays null.
            if (sdkInt < Build.VERSION_CODES.Q) {
                try {
                    val packageManager = context.packageManager
                    val permissionInfo = packageManager.getPermissionInfo(permission, 0)
                    group = permissionInfo.group
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            } else if (sdkInt == Build.VERSION_CODES.Q) {
                group = PermissionGroups.api29[permission]
            } else if (sdkInt == Build.VERSION_CODES.R) {
                group = PermissionGroups.api30[permission]
            } else if (sdkInt == Build.VERSION_CODES.S) {
                group = PermissionGroups.api31[permission]
            } else if (sdkInt == Build.VERSION_CODES.TIRAMISU) {
                group = PermissionGroups.api33[permission]
            } else {
                // Versions above TIRAMISU reuse the API 33 table.
                group = PermissionGroups.api33[permission]
            }

            // A row is added for a background permission not yet shown, or for a permission whose
            // group is known and not yet shown. For example, if two permissions map to the same
            // group, the second one finds the group in groupSet and is skipped.
            if (PermissionGroups.background.contains(permission) && !groupSet.contains(permission) || (group != null && !groupSet.contains(
                    group
                ))) {
                // The item is inflated against the list so that it gets matching LayoutParams, but
                // it is attached only later by addView.
                val itemView =
                    layoutInflater.inflate(R.layout.permissionx_permission_item, binding.client as LinearLayout, false)
                val permissionIcon = ViewLookup.findChildById(itemView, R.id.permissionIcon) as ImageView?
                    ?: throw missingView(itemView, R.id.permissionIcon)
                val permissionText = ViewLookup.findChildById(itemView, R.id.permissionText) as TextView?
                    ?: throw missingView(itemView, R.id.permissionText)
                val itemRoot = itemView as LinearLayout

                // Special permissions get their own string; some take a bundled icon and the
                // others take the icon of their resolved group.
                if (permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                    permissionText.text =
                        context.getString(R.string.permissionx_access_background_location)
                    permissionIcon.setImageResource(context.packageManager.getPermissionGroupInfo(group!!, 0).icon)
                } else if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
                    permissionText.text =
                        context.getString(R.string.permissionx_system_alert_window)
                    permissionIcon.setImageResource(R.drawable.permissionx_ic_alert)
                } else if (permission == Manifest.permission.WRITE_SETTINGS) {
                    permissionText.text =
                        context.getString(R.string.permissionx_write_settings)
                    permissionIcon.setImageResource(R.drawable.permissionx_ic_setting)
                } else if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                    permissionText.text =
                        context.getString(R.string.permissionx_manage_external_storage)
                    permissionIcon.setImageResource(context.packageManager.getPermissionGroupInfo(group!!, 0).icon)
                } else if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES) {
                    permissionText.text =
                        context.getString(R.string.permissionx_request_install_packages)
                    permissionIcon.setImageResource(R.drawable.permissionx_ic_install)
                } else if (permission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionText.text =
                        context.getString(R.string.permissionx_post_notification)
                    permissionIcon.setImageResource(R.drawable.permissionx_ic_notification)
                } else if (permission == Manifest.permission.BODY_SENSORS_BACKGROUND) {
                    permissionText.text =
                        context.getString(R.string.permissionx_body_sensor_background)
                    permissionIcon.setImageResource(context.packageManager.getPermissionGroupInfo(group!!, 0).icon)
                } else {
                    // Generic case: both the label and the icon come from the group's
                    // PermissionGroupInfo.
                    permissionText.text = context.getString(
                        context.packageManager.getPermissionGroupInfo(
                            group!!,
                            0
                        ).labelRes
                    )
                    permissionIcon.setImageResource(context.packageManager.getPermissionGroupInfo(group, 0).icon)
                }

                // SRC_ATOP keeps the icon's alpha shape and paints it in the themed colour.
                val currentNightMode1 =
                    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                when (currentNightMode1) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        if (darkColor != -1) {
                            permissionIcon.setColorFilter(
                                darkColor,
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                    }
                    else -> {
                        if (lightColor != -1) {
                            permissionIcon.setColorFilter(
                                lightColor,
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                    }
                }
                (binding.client as LinearLayout).addView(itemRoot)
                // The permission name is recorded when there is no group, so background
                // permissions are keyed on their own name.
                groupSet.add(group ?: permission)
            }
        }

        // The window is 86% of the width in portrait and 60% in landscape; for example, a
        // 1080px-wide portrait screen gives 928px and a 2400px landscape screen gives 1440px.
        val screenWidth = context.resources.displayMetrics.widthPixels
        if (screenWidth < context.resources.displayMetrics.heightPixels) {
            window?.let {
                val params = it.attributes
                it.setGravity(Gravity.CENTER)
                params.width = (screenWidth * 0.86).toInt()
                it.attributes = params
            }
        } else {
            window?.let {
                val params = it.attributes
                it.setGravity(Gravity.CENTER)
                params.width = (screenWidth * 0.6).toInt()
                it.attributes = params
            }
        }
    }

    /**
     * The request flow attaches its accept action to this button.
     */
    override fun getPositiveButton(): View = binding.holder as Button

    // The negative button stays hidden, so the dialog offers only the positive one.
    override fun getNegativeButton(): View? = null

    /**
     * Returns the whole list passed in, including permissions that were grouped into a shared row.
     */
    override fun getPermissionsToRequest(): List<String> = permissions

    /**
     * Reports the resource name instead of the raw integer ID, which makes a layout mismatch
     * easier to trace.
     */
    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
