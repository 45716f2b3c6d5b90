package app.core.engines.video_parser.parsers;


import io.objectbox.internal.CursorFactory;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
  * Creates the cursor for an entity kind: 0 for {@link VideoFormat}, any other value for {@link VideoInfo}.
  */

public final class VideoCursorFactory implements CursorFactory {
    /**
     * Set once at construction, so each factory only ever builds one cursor type.
     */
    public final int kind;

    public VideoCursorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Cursor createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        // A new cursor is built on every call, bound to the given transaction and native cursor
        // handle.
        switch (kind) {
            case 0:
                return new VideoFormatCursor(tx, cursor, boxStoreForEntities);
            default:
                return new VideoInfoCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
