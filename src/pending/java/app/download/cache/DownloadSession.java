package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;
import og.c_2;

public interface DownloadSession {
    Object prepare(c_2 completion);

    DownloadDataModel getDataModel();

    /**
     * Bit 0 of mask replaces str with "". flag is true unless bit 1 is set, so mask 3 gives
     * probeFile("", false).
     */
    static Object probeFile$default(DownloadSession session, String str, c_2 completion, int mask) {
        if ((mask & 1) != 0) {
            str = "";
        }
        return session.probeFile(str, (mask & 2) == 0, completion);
    }

    Object probeFile(String str, boolean flag, c_2 completion);

    /**
     * Bit 0 of mask makes str null. With bit 1 set, status comes from the data model; otherwise 3
     * is passed.
     */
    static Object startDownload$default(DownloadSession session, String str, c_2 completion, int mask) {
        if ((mask & 1) != 0) {
            str = null;
        }
        return session.startDownload(str, (mask & 2) != 0 ? session.getDataModel().status : 3, completion);
    }

    Object startDownload(String str, int status, c_2 completion);
}
