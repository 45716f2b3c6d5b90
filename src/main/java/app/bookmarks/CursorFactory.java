/*
 * Creates ObjectBox cursors for the bookmark entities, picking the cursor class by mode: 0 gives
 * an AIOBookmarksCursor and any other value a BookmarkModelCursor.
 */
package app.bookmarks;

import app.core.engines.browser.bookmarks.AIOBookmarksCursor;
import app.core.engines.browser.bookmarks.BookmarkModelCursor;


import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class CursorFactory implements io.objectbox.internal.CursorFactory {
    public final int mode;

    public CursorFactory(int i) {
        this.mode = i;
    }

    @Override
    public final Cursor createCursor(Transaction transaction, long j, BoxStore boxStore) {
        // The transaction, cursor handle and store pass straight through to the chosen cursor's
        // constructor.
        switch (this.mode) {
            case 0:
                return new AIOBookmarksCursor(transaction, j, boxStore);
            default:
                return new BookmarkModelCursor(transaction, j, boxStore);
        }
    }
}
