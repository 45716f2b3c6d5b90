package permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runs work that needs write access to shared storage. */
object Dispatcher {

    private const val REQUEST_CODE_STORAGE = 1001

    /**
     * Calls [onResult] with true when the app may write to shared storage (always from Android 10,
     * where the app writes its own media without a grant). Without the grant the permission is
     * asked for and [onResult] gets false.
     */
    @JvmStatic
    fun runWithPermission(activity: Activity, onResult: (Any?) -> Any?) {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE_STORAGE)
        }
        onResult(granted)
    }
}
