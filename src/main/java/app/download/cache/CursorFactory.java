/*
 * ObjectBox cursor factory that hands out entity cursors by kind: kind 0 creates a
 * DownloadDataModelCursor, and any other value creates a RemoteFileInfoCursor.
 */
package app.download.cache;

import app.core.engines.downloader.DownloadDataModelCursor;
import app.core.engines.downloader.RemoteFileInfoCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class CursorFactory implements io.objectbox.internal.CursorFactory {
    /**
     * Chosen once at construction, so each factory instance yields cursors of one entity type.
     */
    public final int kind;

    public CursorFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Cursor createCursor(Transaction transaction, long j, BoxStore boxStore) {
        switch (kind) {
            case 0:
                return new DownloadDataModelCursor(transaction, j, boxStore);
            default:
                return new RemoteFileInfoCursor(transaction, j, boxStore);
        }
    }
}
