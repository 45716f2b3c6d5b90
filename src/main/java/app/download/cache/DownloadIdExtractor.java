/*
 * Reads the id field of a DownloadDataModel for ObjectBox; other objects fail the cast.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModel;

public final class DownloadIdExtractor implements io.objectbox.internal.IdGetter {
    @Override
    public final long getId(Object obj) {
        return ((DownloadDataModel) obj).id;
    }
}
