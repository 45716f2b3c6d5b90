/*
 * Supplies ObjectBox with cursors for the settings entity: each createCursor call wraps the given
 * transaction, native handle and store in a new AIOSettingsCursor.
 */
package app.settings.store;

import app.core.engines.settings.AIOSettingsCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AIOSettingsCursorFactory implements CursorFactory {
    @Override
    public final Cursor createCursor(Transaction tx, long handle, BoxStore boxStore) {
        return new AIOSettingsCursor(tx, handle, boxStore);
    }
}
