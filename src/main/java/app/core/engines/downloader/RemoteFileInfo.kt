/*
 * Holds details of a remote file, namely its name, size, checksum, resume and multipart support,
 * error message and forbidden flag, stored by ObjectBox and serializable.
 */
package app.core.engines.downloader

import io.objectbox.annotation.Entity
import java.io.Serializable

@Entity
class RemoteFileInfo: Serializable {
    @JvmField var id: Long = 0
    @JvmField var fileName: String = ""
    @JvmField var fileSize: Long = 0
    @JvmField var fileChecksum: String = ""
    @JvmField var isSupportsResume: Boolean = false
    @JvmField var isSupportsMultipart: Boolean = false
    @JvmField var downloadDataModelDBId: Long = -1
    @JvmField var errorMessage: String = ""
    @JvmField var isFileForbidden: Boolean = false
}
