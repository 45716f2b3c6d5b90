/*
 * Builds ObjectBox cursors for the two history entity types, choosing the cursor class from the
 * factoryType fixed at construction.
 */
package app.history;

import io.objectbox.internal.CursorFactory;
import app.core.engines.browser.history.AIOHistoryCursor;
import app.core.engines.browser.history.HistoryModelCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class HistoryCursorFactory implements CursorFactory {
    public final int factoryType;

    public HistoryCursorFactory(int factoryType) {
        this.factoryType = factoryType;
    }

    @Override
    public final Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
        // Type 0 yields an AIOHistoryCursor. Every other value falls through to
        // HistoryModelCursor, including the 1 that HistoryEntityInfo passes.
        switch (factoryType) {
            case 0:
                return new AIOHistoryCursor(tx, cursorHandle, boxStoreForEntities);
            default:
                return new HistoryModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
