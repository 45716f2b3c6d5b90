package app.permission

/**
 * The views of PermissionDialog's layout, as the dialog binds them (this part of the merged
 * app/download/cache/DownloadUiManager.kt, built by its `DownloadUiManager(0)`, now stands on its
 * own): entries is the message text, source the negative button, payload the negative layout,
 * client the permissions layout and holder the positive button.
 */
class PermissionDialogBinding {
    @JvmField
    var entries: Any? = null

    @JvmField
    var source: Any? = null

    @JvmField
    var payload: Any? = null

    @JvmField
    var client: Any? = null

    @JvmField
    var holder: Any? = null
}
