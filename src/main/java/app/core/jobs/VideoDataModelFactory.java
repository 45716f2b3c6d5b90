/*
 * Hands the object store a factory that wraps each native cursor handle, opened within a
 * transaction, in a YouTubeVideoDataModelCursor.
 */
package app.core.jobs;

import io.objectbox.internal.CursorFactory;
import app.core.engines.youtube.YouTubeVideoDataModelCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor factory for YouTubeVideoDataModel.
 */
public final class VideoDataModelFactory implements CursorFactory {
    @Override
    public final Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        // Each call builds a new cursor bound to the given transaction, handle and store; nothing
        // is cached between calls.
        return new YouTubeVideoDataModelCursor(tx, cursorHandle, boxStore);
    }
}
