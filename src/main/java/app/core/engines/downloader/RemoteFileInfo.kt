package app.core.engines.downloader

import io.objectbox.annotation.Entity
import java.io.Serializable

@Entity
class RemoteFileInfo: Serializable {
    /**
     * ObjectBox treats id 0 as a new object and assigns an id on the first put.
     */
    var id: Long = 0
    var fileName: String = ""
    var fileSize: Long = 0
    var fileChecksum: String = ""
    var isSupportsResume: Boolean = false
    var isSupportsMultipart: Boolean = false
    var downloadDataModelDBId: Long = -1
    var errorMessage: String = ""
    var isFileForbidden: Boolean = false
}
