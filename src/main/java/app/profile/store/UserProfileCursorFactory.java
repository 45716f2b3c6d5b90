/*
 * Supplies ObjectBox with AIOUserProfileCursor instances. UserProfileEntityInfo holds one shared
 * factory and returns it.
 */
package app.profile.store;

import io.objectbox.internal.CursorFactory;
import app.core.engines.user_profile.AIOUserProfileCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

// Creates ObjectBox cursors for AIOUserProfile.
public final class UserProfileCursorFactory implements CursorFactory {
    @Override
    public final Cursor createCursor(final Transaction transaction, final long n, final BoxStore boxStore) {
        return new AIOUserProfileCursor(transaction, n, boxStore);
    }
}
