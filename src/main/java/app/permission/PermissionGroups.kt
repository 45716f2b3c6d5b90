package app.permission

import com.permissionx.guolindev.dialog.allSpecialPermissions
import com.permissionx.guolindev.dialog.permissionMapOnQ
import com.permissionx.guolindev.dialog.permissionMapOnR
import com.permissionx.guolindev.dialog.permissionMapOnS
import com.permissionx.guolindev.dialog.permissionMapOnT

/**
 * PermissionX's permission-group maps (com.permissionx.guolindev.dialog.PermissionMap) under the
 * names PermissionDialog reads: the group of each permission on Android 10, 11, 12 and 13+, and
 * the special permissions, which get a row of their own.
 */
object PermissionGroups {
    val api29: Map<String, String> get() = permissionMapOnQ
    val api30: Map<String, String> get() = permissionMapOnR
    val api31: Map<String, String> get() = permissionMapOnS
    val api33: Map<String, String> get() = permissionMapOnT
    val background: Set<String> get() = allSpecialPermissions
}
