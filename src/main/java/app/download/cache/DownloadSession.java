package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import kotlin.coroutines.Continuation;

public interface DownloadSession extends DownloadTaskContract {

    /**
     * Bit 0 of mask replaces str with "". flag is true unless bit 1 is set, so mask 3 gives
     * stopDownload("", false).
     */
    static Object stopDownload$default(DownloadSession session, String str, Continuation completion, int mask) {
        if ((mask & 1) != 0) {
            str = "";
        }
        return session.stopDownload(str, (mask & 2) == 0, completion);
    }

    /**
     * Bit 0 of mask makes str null. With bit 1 set, status comes from the data model; otherwise 3
     * is passed.
     */
    static Object updateStatus$default(DownloadSession session, String str, Continuation completion, int mask) {
        if ((mask & 1) != 0) {
            str = null;
        }
        return session.updateStatus(str, (mask & 2) != 0 ? session.getDataModel().status : 3, completion);
    }
}
