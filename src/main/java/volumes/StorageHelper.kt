package volumes

import android.os.Environment

object StorageHelper {
    /**
     * True for a path on a removable volume: under /storage/ but neither on the primary
     * (emulated) volume nor in the /storage/self alias.
     */
    @JvmStatic
    fun isRemovableStoragePath(path: String): Boolean {
        if (!path.startsWith("/storage/")) return false
        if (path.startsWith(Environment.getExternalStorageDirectory().absolutePath)) return false
        return !path.startsWith("/storage/emulated") && !path.startsWith("/storage/self")
    }
}
