package app.core.jobs;

import app.core.engines.youtube.YouTubeVideoDataModelCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor factory for YouTubeVideoDataModel.
 */
public final class VideoDataModelFactory implements bg.b_2 {
    @Override
    public final Cursor a(Transaction tx, long cursorHandle, BoxStore boxStore) {
        return new YouTubeVideoDataModelCursor(tx, cursorHandle, boxStore);
    }
}
