package storage

import android.os.Environment
import android.os.StatFs

/** The device storage that downloads are written to. */
object DeviceStorage {
    /** The bytes still free on the device storage. */
    @JvmStatic
    fun getAvailableSpace(): Long = StatFs(Environment.getExternalStorageDirectory().path).availableBytes
}
