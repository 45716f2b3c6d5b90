package bg;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Stands for {@link CursorFactory} under its minified name; createCursor is answered by a.
 */
@SuppressWarnings("rawtypes")
public interface b_2 extends CursorFactory {
    Cursor a(Transaction tx, long cursorHandle, BoxStore boxStore);

    @Override
    default Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        return a(tx, cursorHandle, boxStore);
    }
}
